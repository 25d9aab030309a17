/*
 * Base activity that reports each resume and pause to Baidu StatService and to Umeng, both as a
 * session event and as a page named by the subclass's getPageTag.
 */
package com.dalnolia.knowledge.ui.base;

import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(getPageTag());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getPageTag());
		MobclickAgent.onPause(this);
	}
	
	protected abstract String getPageTag();

}
