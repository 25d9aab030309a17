package com.dalnolia.knowledge.alipay;

import android.os.Bundle;

import com.dalnolia.knowledge.ui.base.BaseFragmentActivity;

public class AlipayActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("issue 8");
	}

	@Override
	protected String getPageTag() {
		return "AlipayActivity";
	}
}
