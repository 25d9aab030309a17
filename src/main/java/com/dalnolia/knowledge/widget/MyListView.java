package com.dalnolia.knowledge.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView whose load-more footer can be put back after removeFooter(true).
 */
public class MyListView extends XListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooter() {
		if (!mFooterAdded) {
			addFooterView(mFooterView, null, false);
			mFooterAdded = true;
		}
	}
}
