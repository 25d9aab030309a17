/*
 * Plain holder of a category id and its display title.
 */
package com.dalnolia.knowledge.utils;

/**
 * 收藏/历史的分类标签：11 新闻，12 资料，13 咨询。
 */
public class Category {
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
