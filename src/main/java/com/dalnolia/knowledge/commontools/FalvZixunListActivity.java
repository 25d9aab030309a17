package com.dalnolia.knowledge.commontools;

import android.os.Bundle;

import com.dalnolia.knowledge.ui.base.BaseFragmentActivity;

public class FalvZixunListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("issue 8");
	}

	@Override
	protected String getPageTag() {
		return "FalvZixunListActivity";
	}
}
