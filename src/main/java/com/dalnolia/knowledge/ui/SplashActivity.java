/*
 * Sends the launch to the guide screen while the stored flag isFirstIn is true or missing, and to
 * the main screen otherwise. It shows no layout of its own.
 */
package com.dalnolia.knowledge.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.utils.SharedPreferencesHelper;

/**
 * 启动页：首次启动进入引导，之后直接进入主界面。
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharedPreferencesHelper.getInstance(this).getBooleanValue("isFirstIn", true)) {
			ActivityJumpControl.getInstance(this).gotoGuideActivity();
		} else {
			ActivityJumpControl.getInstance(this).gotoMainActivity();
		}
	}
}
