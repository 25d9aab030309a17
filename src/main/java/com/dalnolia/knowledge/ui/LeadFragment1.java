/*
 * Shows the first guide page: it inflates the layout and keeps its phone and text images. On the
 * first resume it starts one animation on each image, and later resumes leave them still.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalnolia.knowledge.R;

public class LeadFragment1 extends Fragment
{

	private View rootView ;
	private ImageView phoneView , textView ;
	/**
	 * Cleared after the first onResume, so the entrance animations run once per fragment instance
	 * rather than each time the page returns.
	 */
	private boolean isFirstIn = true ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lead1, container , false) ;
		phoneView = (ImageView) rootView.findViewById(R.id.lead1_phone) ;
		textView = (ImageView) rootView.findViewById(R.id.lead1_text) ;
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isFirstIn)
		{
			doTextAnimation() ;
			doPhoneAnimation() ;
			isFirstIn = false ;
		}
	}
	
	/**
	 * Depends on onCreateView having run, because textView is only assigned there.
	 */
	public void  doTextAnimation()
	{
		Animation textAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.lead1_text) ;
		textView.startAnimation(textAnim);
	}
	
	public void doPhoneAnimation()
	{
		Animation phoneAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.lead1_phone) ;
		phoneView.startAnimation(phoneAnim);
	}
}
