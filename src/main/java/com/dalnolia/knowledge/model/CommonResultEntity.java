/*
 * Holds only the result code of a reply, kept as a string.
 */
package com.dalnolia.knowledge.model;

/**
 * 通用返回结果
 */
public class CommonResultEntity {
	private String ret;

	public String getRet() {
		return ret;
	}
}
