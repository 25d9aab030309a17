package com.dalnolia.knowledge.calculator;

import android.os.Bundle;

import com.dalnolia.knowledge.ui.base.BaseActivity;

public class LawSuitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("issue 9");
	}

	@Override
	protected String getPageTag() {
		return "LawSuitActivity";
	}
}
