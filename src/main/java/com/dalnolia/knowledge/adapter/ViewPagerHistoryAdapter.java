/*
 * Supplies a ViewPager with one ContenthistroyFragment page per Category in the list given to
 * setMlistCategories. While that list is null, getCount reports zero pages; once it is set,
 * getItem and getPageTitle read the same list by position.
 */
package com.dalnolia.knowledge.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.dalnolia.knowledge.ui.base.ContenthistroyFragment;
import com.dalnolia.knowledge.utils.Category;

import java.util.List;

public class ViewPagerHistoryAdapter extends FragmentStatePagerAdapter {

	private List<Category> mListCategorie;
	public ViewPagerHistoryAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setMlistCategories(List<Category> categories){
		mListCategorie = categories;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment frag = new ContenthistroyFragment();
		int id = mListCategorie.get(position).getId();
		Bundle args = new Bundle();
		// The category id goes into the arguments Bundle under the key "id", so the fragment must
		// read it back with that same key.
		args.putInt("id", id);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public int getCount() {
		return mListCategorie != null ? mListCategorie.size() : 0;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return mListCategorie.get(position).getTitle();
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
