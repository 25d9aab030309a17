package com.dalnolia.knowledge.utils;

import org.json.JSONObject;

/**
 * Reads a value from a JSON object, or the given default when the object is null or the key is
 * missing.
 */
public class JSONUtils {

	public static int getInt(JSONObject json, String key, int defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		return json.optInt(key, defaultValue);
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		Object value = json.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return defaultValue;
		}
		return value.toString();
	}
}
