/*
 * Holds one search hit: thread ID, title and publish date, all as strings. It is read-only and
 * Serializable.
 */
package com.dalnolia.knowledge.model.searchEntity;

import java.io.Serializable;

/**
 * 文书搜索结果
 */
public class SearchInfoEntity implements Serializable {
	private String threadid;
	private String title;
	private String PubDate;

	public String getThreadid() {
		return threadid;
	}

	public String getTitle() {
		return title;
	}

	public String getPubDate() {
		return PubDate;
	}
}
