/*
 * Builds the news screen from the stored channel list. For every channel it adds a tab label to a
 * horizontal bar and a HomeHotFragment page to the pager, in the same order, so tab i and page i
 * refer to the same channel. Tapping a tab moves the pager, and a page change recolours the tabs,
 * which keeps the two in step. The search button opens SearchActivity.
 */
package com.dalnolia.knowledge.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.ScrollFragmentPagerAdapter;
import com.dalnolia.knowledge.titlebar.AppApplication;
import com.dalnolia.knowledge.titlebar.ChannelItem;
import com.dalnolia.knowledge.titlebar.ChannelManage;
import com.dalnolia.knowledge.ui.SearchActivity;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻: 用户频道一行标签, 每个频道一页 HomeHotFragment
 */
public class NewsFragment extends BaseFragment {

	private LinearLayout mChannelBar;
	private ScrollViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View v = inflater.inflate(R.layout.news_fragment, container, false);
		mChannelBar = (LinearLayout) v.findViewById(R.id.news_channels);
		mViewPager = (ScrollViewPager) v.findViewById(R.id.news_viewpager);
		v.findViewById(R.id.news_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(mActivity, SearchActivity.class));
			}
		});
		// Read once per view creation, so channels changed later appear only when the view is
		// rebuilt.
		List<ChannelItem> channels = ChannelManage.getManage(
				AppApplication.getApp().getSQLHelper()).getAllChannel();
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		// 12 dp converted to pixels; at density 2.0 this is 24 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < channels.size(); i++) {
			Bundle args = new Bundle();
			// The page gets its channel only through these arguments, with the id passed as text.
			args.putString("channelid", String.valueOf(channels.get(i).getId()));
			args.putString("channelname", channels.get(i).getName());
			HomeHotFragment fragment = new HomeHotFragment();
			fragment.setArguments(args);
			fragments.add(fragment);

			TextView tab = new TextView(mActivity);
			tab.setText(channels.get(i).getName());
			tab.setTextSize(16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			// Copied into a final local so each listener keeps its own position.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mViewPager.setCurrentItem(index);
				}
			});
			mChannelBar.addView(tab, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mViewPager.setFragmentList(fragments);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		mViewPager.setAdapter(new ScrollFragmentPagerAdapter(getChildFragmentManager(), fragments));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Colours the first tab before any page change fires. With no channels, the loop in
		// selectTab runs zero times.
		selectTab(0);
		return v;
	}

	private void selectTab(int position) {
		// Every child of the bar is cast to TextView, so the bar must hold only the tabs added
		// above.
		for (int i = 0; i < mChannelBar.getChildCount(); i++) {
			((TextView) mChannelBar.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.brand : R.color.textBlack));
		}
	}

	@Override
	public String getFragmentTag() {
		return "NewsFragment";
	}
}
