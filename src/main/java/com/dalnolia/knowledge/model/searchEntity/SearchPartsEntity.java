/*
 * Holds one page of search results: its page index as a string and the hits as unparsed JSON array
 * text.
 */
package com.dalnolia.knowledge.model.searchEntity;

/**
 * 搜索结果分页, thread_infos 为 JSON 数组文本
 */
public class SearchPartsEntity {
	private String pageindex;
	private String thread_infos;

	public String getPageindex() {
		return pageindex;
	}

	public String getThread_infos() {
		return thread_infos;
	}
}
