package com.dalnolia.knowledge.commontools;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnolia.knowledge.utils.SharedPreferencesHelper;

/**
 * 读取设置, 与 SharedPreferencesHelper 同一文件
 */
public class SharedPreferencesUtil {
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(SharedPreferencesHelper.PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/** 不存在时返回 null */
	public String getStringValue(String key) {
		return sp.getString(key, null);
	}
}
