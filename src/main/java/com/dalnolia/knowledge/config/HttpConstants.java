package com.dalnolia.knowledge.config;

/**
 * Header names are kept lowercase, since HTTP compares header names case-insensitively.
 */
public class HttpConstants {
	/**
	 * 设置Http Cache-Control HEAD标识
	 */
	public static final String CACHE_CONTROL = "cache-control";
	/**
	 * 设置Http Expires HEAD标识
	 */
	public static final String EXPIRES = "expires";

}
