package com.dalnolia.knowledge.ui.base;

import android.app.Activity;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * Same as BaseFragmentActivity for plain activities: reports the session and the page named by
 * getPageTag() to both analytics services.
 */
public abstract class BaseActivity extends Activity {
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(getPageTag());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getPageTag());
		MobclickAgent.onPause(this);
	}

	protected abstract String getPageTag();
}
