/*
 * Holds one hot word's name as a string, read-only.
 */
package com.dalnolia.knowledge.model.hotwordEntity;

/**
 * 热词
 */
public class HotWordList {
	private String wordname;

	public String getWordname() {
		return wordname;
	}
}
