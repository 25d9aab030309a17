/*
 * A ViewPager with ordinary paging behaviour that also holds a caller-supplied list of fragments.
 */
package com.dalnolia.knowledge.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.dalnolia.knowledge.ui.base.BaseFragment;

import java.util.List;

public class ScrollViewPager extends ViewPager {

	private List<BaseFragment> mFragmentList;

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through this
	 * field.
	 */
	public void setFragmentList(List<BaseFragment> list) {
		mFragmentList = list;
	}
}
