/*
 * Read-only page and total counts; unless field access fills them, both stay 0.
 */
package com.dalnolia.knowledge.adapter;

/**
 * 律师列表的 <BaseInfo>
 */
public class LayerHeadBean {
	private int PageCount;
	private int TotalCount;

	public int getPageCount() {
		return PageCount;
	}

	public int getTotalCount() {
		return TotalCount;
	}
}
