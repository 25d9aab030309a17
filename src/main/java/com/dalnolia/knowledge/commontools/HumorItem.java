/*
 * Value holder for one list entry: title, author name, publish date and intor text, each set once
 * in the constructor and exposed only through getters.
 */
package com.dalnolia.knowledge.commontools;

/**
 * 捧腹条目
 */
public class HumorItem {
	private String title;
	private String authorName;
	private String publishDate;
	private String intor;

	public HumorItem(String title, String authorName, String publishDate, String intor) {
		this.title = title;
		this.authorName = authorName;
		this.publishDate = publishDate;
		this.intor = intor;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getIntor() {
		return intor;
	}
}
