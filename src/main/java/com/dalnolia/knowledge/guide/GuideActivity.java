/*
 * Shows three intro pages in a ViewPager, with an image under them marking the current page. The
 * three fragments are created once and kept in fields, so the page listener can start animations
 * on the same instances the adapter displays. On each page change the indicator drawable is
 * swapped and that page's two animations start.
 */
package com.dalnolia.knowledge.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.LeadFragment1;
import com.dalnolia.knowledge.ui.LeadFragment2;
import com.dalnolia.knowledge.ui.LeadFragment3;
import com.dalnolia.knowledge.ui.LeadFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 
 * <p>
 * Description: 启动后的lead
 * </p>
 */
public class GuideActivity extends FragmentActivity{

	private ViewPager viewpager;
	
	private ImageView indicatorView;
	
	private ArrayList<Fragment> arrayList;
	
	private LeadFragmentPagerAdapter adapter;
	
	/**
	 * Held so onPageSelected can reach the same fragment objects that were handed to the adapter.
	 */
	private LeadFragment1 one;
	private LeadFragment2 two;
	private LeadFragment3 three;
	
	public static int screenWidth;
	public static int screenHeigh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_new);
			
		initViews();
	}
	
	private void initViews(){
		indicatorView=(ImageView)findViewById(R.id.lead_indicator);
		
		viewpager=(ViewPager)findViewById(R.id.lead_viewpager);
		
		arrayList=new ArrayList<Fragment>();
		one=new LeadFragment1();
		two=new LeadFragment2();
		three=new LeadFragment3();
		
		// List order is page order, and it must match the position cases in onPageSelected: 0 is
		// one, 1 is two, 2 is three.
		arrayList.add(one);
		arrayList.add(two);
		arrayList.add(three);
		
		adapter=new LeadFragmentPagerAdapter(getSupportFragmentManager());
		adapter.setArrayList(arrayList);
		viewpager.setAdapter(adapter);
				
		// onPageSelected fires only when the selection changes, not for the page shown when the
		// adapter is set.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Positions outside 0 to 2 leave the indicator and animations unchanged.
				switch (position){
					case 0:
						indicatorView.setImageResource(R.drawable.lead_indicator1);
						one.doPhoneAnimation();
						one.doTextAnimation();
						break;
					case 1:
						indicatorView.setImageResource(R.drawable.lead_indicator2);
						two.startLeadPhoneAnim();
						two.startLeadTextAnim();
						break;
					case 2:
						indicatorView.setImageResource(R.drawable.lead_indicator3);
						three.startImageAnim();
						three.startTextAnim();				
						break;
				}
			}
		
		});
	}
}
