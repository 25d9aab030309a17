/*
 * Shows the second guide page: it inflates its layout and keeps four text images and a phone
 * image. Unlike the first page, it starts nothing on resume. Its two public methods run the
 * animations and must be called from outside after onCreateView, since the image fields stay null
 * until then.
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

public class LeadFragment2 extends Fragment
{
	public LeadFragment2()
	{
		
	}
	
	private View rootView ;
	private ImageView imageView1 , imageView2 , imageView3 , imageView4 , leadPhone2 ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.lead2, container ,false) ;
		imageView1 = (ImageView) rootView.findViewById(R.id.lead2_text1) ;
		imageView2 = (ImageView) rootView.findViewById(R.id.lead2_text2) ;
		imageView3 = (ImageView) rootView.findViewById(R.id.lead2_text3) ;
		imageView4 = (ImageView) rootView.findViewById(R.id.lead2_text4) ;
		leadPhone2 =	(ImageView) rootView.findViewById(R.id.lead2_phone) ;
		return rootView;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	
	/**
	 * Loads and starts a separate animation for each of the four text images in one pass, so any
	 * staggering between them comes from the animation resources, not from this code.
	 */
	public void startLeadTextAnim()
	{
		Animation text1Anim = AnimationUtils.loadAnimation(getActivity() , R.anim.lead2_text1) ;
		imageView1.startAnimation(text1Anim);
		Animation text2Anim = AnimationUtils.loadAnimation(getActivity() , R.anim.lead2_text2) ;
		imageView2.startAnimation(text2Anim);
		Animation text3Anim = AnimationUtils.loadAnimation(getActivity() , R.anim.lead2_text3) ;
		imageView3.startAnimation(text3Anim);
		Animation text4Anim = AnimationUtils.loadAnimation(getActivity() , R.anim.lead2_text4) ;
		imageView4.startAnimation(text4Anim);
	}
	
	/**
	 * Uses getActivity(), so it must be called while the fragment is attached.
	 */
	public void startLeadPhoneAnim()
	{
		Animation phoneAnim = AnimationUtils.loadAnimation(getActivity() , R.anim.lead2_phone) ;
		leadPhone2.startAnimation(phoneAnim);
	}

}
