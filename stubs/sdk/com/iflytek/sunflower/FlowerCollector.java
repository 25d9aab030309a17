// Stand-in for the iFlytek FlowerCollector analytics, which no registry serves: records nothing.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {
	public static void onResume(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onPause(Context context) {
	}
}
