/*
 * Builds one pager page per Category, each a fresh ContentCollectFragment that receives the
 * category id in its arguments under "id". FragmentStatePagerAdapter saves and restores page state
 * as pages leave the screen. The category list has to be set before pages are requested; until
 * then the count is 0.
 */
package com.dalnolia.knowledge.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dalnolia.knowledge.ui.base.ContentCollectFragment;
import com.dalnolia.knowledge.utils.Category;

import java.util.List;

public class ViewPagerCollectAdapter extends FragmentStatePagerAdapter {

	private List<Category> mListCategorie;
	
	public ViewPagerCollectAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * Stores the list by reference without a redraw, so the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setMlistCategories(List<Category> mlistCategories) {
		mListCategorie = mlistCategories;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on every call; the framework asks for one only when it has no
		// fragment for that position.
		Fragment fragment = new ContentCollectFragment();
		int categoryId = mListCategorie.get(position).getId();
		Bundle data = new Bundle();
		data.putInt("id", categoryId);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public int getCount() {
		return mListCategorie != null ? mListCategorie.size() : 0;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The tab title comes from the same category that supplied the page's id.
		return mListCategorie.get(position).getTitle();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

}
