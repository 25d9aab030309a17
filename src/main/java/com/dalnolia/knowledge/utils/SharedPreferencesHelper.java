/*
 * One shared helper over the private "config" file. getInstance re-binds it to the given context
 * on every call, so all reads and writes go to that file.
 */
package com.dalnolia.knowledge.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in the SharedPreferences file "config".
 */
public class SharedPreferencesHelper {

	public static final String PREFS_NAME = "config";

	private static SharedPreferencesHelper instance;

	private SharedPreferences sp;

	public static SharedPreferencesHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SharedPreferencesHelper();
		}
		instance.sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return instance;
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/** 不存在时返回 null */
	public String getStringValue(String key) {
		return sp.getString(key, null);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBooleanValue(String key, boolean value) {
		// commit() writes synchronously, so the value is on disk when this returns.
		sp.edit().putBoolean(key, value).commit();
	}
}
