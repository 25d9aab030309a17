// Stand-in for the Umeng analytics SDK, which no registry serves: records nothing, has no online parameters.
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String event, Map<String, String> map) {
	}
}
