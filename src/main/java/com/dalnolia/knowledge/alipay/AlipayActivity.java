/*
 * Shows the recharge screen by placing an ExternalFragment into alipay_content.
 */
package com.dalnolia.knowledge.alipay;

import android.os.Bundle;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.base.BaseFragmentActivity;

/**
 * 在线充值: 本机没有支付宝服务, 支付不会完成, 余额不变
 */
public class AlipayActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the old fragment, so adding again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.alipay_content, new ExternalFragment()).commit();
		}
	}

	@Override
	protected String getPageTag() {
		return "AlipayActivity";
	}
}
