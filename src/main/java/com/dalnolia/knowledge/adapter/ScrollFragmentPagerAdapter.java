/*
 * Pages through a list of fragments for a view pager, with FragmentPagerAdapter keeping created
 * fragments in the FragmentManager. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged makes the pager drop and rebuild its pages, which lets a replaced or
 * cleared list show up.
 */
package com.dalnolia.knowledge.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalnolia.knowledge.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ScrollFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	FragmentManager fm;

	public ScrollFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	public ScrollFragmentPagerAdapter(FragmentManager fm,
			List<BaseFragment> fragments) {
		super(fm);
		// Copies the given list, so later changes to the caller's list do not reach the pager.
		fragmentList = new ArrayList<Fragment>(fragments);
		this.fm = fm;
	}

	@SuppressWarnings("unchecked")
	public void addFragment(List<? extends Fragment> list) {
		// Unlike the constructor, this keeps the caller's list by reference; the single-fragment
		// addFragment then adds into that same list.
		fragmentList = (List<Fragment>) list;
		notifyDataSetChanged();
	}

	public void addFragment(BaseFragment fragment) {
		fragmentList.add(fragment);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Guards against a null list, which addFragment(List) can install.
		return fragmentList == null ? 0 : fragmentList.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	/**
	 * Treats every existing page as gone, so a redraw recreates pages from the current list.
	 */
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Empties the list without a redraw; addNullFragment only calls notifyDataSetChanged, so
	 * calling it afterwards makes the pager see the empty list.
	 */
	public void Clear() {
		if (fragmentList != null) {
			fragmentList.clear();
		}
	}

	public void addNullFragment() {
		notifyDataSetChanged();
	}
}
