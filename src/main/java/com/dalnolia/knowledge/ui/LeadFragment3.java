/*
 * Shows the last guide page, with an enter button, a text image and a picture. Tapping enter
 * stores "isFirstIn" as false in shared preferences, then opens MainActivity and finishes the host
 * activity. The two animation methods are left for a caller to trigger once the view exists.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.utils.SharedPreferencesHelper;

public class LeadFragment3 extends Fragment
{
	public LeadFragment3()
	{
		
	}
	
	private View rootView  ;
	private ImageView leadEnterView , leadTextView , leadImageView ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.leadlast, container , false) ;		
		leadEnterView = (ImageView) rootView.findViewById(R.id.lead_enter) ;
		leadTextView = (ImageView) rootView.findViewById(R.id.lead3_text) ;
		leadImageView = (ImageView) rootView.findViewById(R.id.lead3_image) ;
		leadEnterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is written before leaving, so it is already saved by the time the main
				// screen starts.
				SharedPreferencesHelper
				.getInstance(getActivity())
				.putBooleanValue("isFirstIn", false) ;
				goHome();
			}
		});
		return rootView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void startTextAnim()
	{
		Animation textAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.lead3_text) ;
		leadTextView.startAnimation(textAnim);
	}
	
	public void startImageAnim()
	{
		Animation imageAnim = AnimationUtils.loadAnimation(getActivity() , R.anim.lead3_image) ;
		leadImageView.startAnimation(imageAnim);
	}

	private void goHome() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		// Finishing the host removes the guide from the back stack, so Back on the main screen
		// does not return here.
		getActivity().finish();
	}


}
