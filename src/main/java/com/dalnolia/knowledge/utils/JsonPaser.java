/*
 * Builds beans reflectively. Each public entry point parses the text, then toBean creates an
 * instance through the no-argument constructor and copies matching keys field by field. convert
 * turns each JSON value into the field's type, or null when it cannot. Neither entry point throws;
 * failures are printed and replaced by a fallback result.
 */
package com.dalnolia.knowledge.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills beans from JSON text: each field takes the value of the key with the same name (case
 * ignored). A String field receiving an object or array gets its JSON text.
 */
public class JsonPaser {

	/** 解析失败时返回空对象 */
	public static <T> T getObjectDatas(Class<T> clazz, String json) {
		try {
			return toBean(clazz, new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// If the class has no usable no-argument constructor, even this fallback fails and
				// the result is null.
				return newInstance(clazz);
			} catch (Exception e1) {
				return null;
			}
		}
	}

	/** 解析失败时返回空列表 */
	public static <T> List<T> getArrayDatas(Class<T> clazz, String json) {
		// A failure midway keeps the beans already parsed; a bad third element, for example,
		// returns the first two.
		List<T> list = new ArrayList<T>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(toBean(clazz, array.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private static <T> T newInstance(Class<T> clazz) throws Exception {
		Constructor<T> c = clazz.getDeclaredConstructor();
		// Lets private constructors be used too.
		c.setAccessible(true);
		return c.newInstance();
	}

	private static <T> T toBean(Class<T> clazz, JSONObject json) throws Exception {
		T bean = newInstance(clazz);
		Map<String, String> keys = new HashMap<String, String>();
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			// Keys are matched case-insensitively. When two keys differ only in case, the one
			// iterated last wins.
			keys.put(key.toLowerCase(), key);
		}
		// Walks up to but not including Object, so inherited fields are filled as well.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
					continue;
				}
				String key = keys.get(field.getName().toLowerCase());
				Object value = key == null ? null : json.opt(key);
				// A missing key or a JSON null leaves the field at its constructor value.
				if (value == null || value == JSONObject.NULL) {
					continue;
				}
				Object converted = convert(field.getType(), value);
				// A value that cannot be converted also leaves the field untouched instead of
				// failing the whole bean.
				if (converted != null) {
					field.setAccessible(true);
					field.set(bean, converted);
				}
			}
		}
		return bean;
	}

	private static Object convert(Class<?> type, Object value) {
		if (type == String.class) {
			return value.toString();
		}
		try {
			String text = value.toString().trim();
			if (type == int.class || type == Integer.class) {
				// Numbers are truncated, so 3.9 becomes 3. Text such as "12" is parsed, while
				// "3.5" throws and yields null.
				return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
			}
			if (type == long.class || type == Long.class) {
				return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
			}
			if (type == double.class || type == Double.class) {
				return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
			}
			if (type == boolean.class || type == Boolean.class) {
				// Text "true" in any case, or "1", gives true; everything else gives false.
				return value instanceof Boolean ? value : Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
			}
		} catch (NumberFormatException e) {
		}
		// Any other field type, such as a list or a nested bean, is never set.
		return null;
	}
}
