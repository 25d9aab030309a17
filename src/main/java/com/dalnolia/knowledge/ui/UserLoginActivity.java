package com.dalnolia.knowledge.ui;

import android.os.Bundle;

import com.dalnolia.knowledge.ui.base.BaseActivity;

public class UserLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("issue 6");
	}

	@Override
	protected String getPageTag() {
		return "UserLoginActivity";
	}
}
