/*
 * Shows the pay_external layout as a fragment, hiding its back view and setting its header title
 * to the fixed online-recharge text.
 */
package com.dalnolia.knowledge.alipay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolia.knowledge.R;

public class ExternalFragment extends Fragment{
	
	
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {

	    // attachToRoot is false because the fragment manager adds the returned view to the
	    // container itself.
	    View rootView = inflater.inflate(R.layout.pay_external, container,
	        false);
	    TextView textView = (TextView)rootView.findViewById(R.id.back);
	    TextView title = (TextView)rootView.findViewById(R.id.title);

	    textView.setVisibility(View.GONE);
	    title.setText("在线充值");
	    return rootView;
	 }

}
