/*
 * Holds app-wide constants: a data version number and an offline file name.
 */
package com.dalnolia.knowledge.commontools;

/**
 * 常量
 */
public class Constants {
	public static final int DataVersion = 1;
	public static final String offLine_file = "knowledge";
}
