package com.dalnolia.knowledge.model.searchEntity;

/**
 * 搜索返回结果, parts 为 JSON 对象文本
 */
public class SearchRetEntity {
	private String ret;
	private String parts;

	public String getRet() {
		return ret;
	}

	public String getParts() {
		return parts;
	}
}
