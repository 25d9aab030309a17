/*
 * Serves a list of fragment instances to a ViewPager, one page per entry, in list order.
 */
package com.dalnolia.knowledge.ui;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the guide: shows the given fragment instances in order.
 */
public class LeadFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mList = new ArrayList<Fragment>();

	public LeadFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setArrayList(ArrayList<Fragment> list) {
		// Keeps the caller's list itself, not a copy, so later changes to that list change what
		// getItem and getCount return.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}
