/*
 * Hosts FindLayerListFragment as the whole content view, adding it only on a fresh start because
 * after recreation the fragment manager restores it and a second add would stack a copy.
 */
package com.dalnolia.knowledge.commontools;

import android.os.Bundle;

import com.dalnolia.knowledge.ui.base.BaseFragmentActivity;

public class FindLayerListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindLayerListFragment()).commit();
		}
	}

	@Override
	protected String getPageTag() {
		return "FindLayerListActivity";
	}
}
