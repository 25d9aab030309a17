/*
 * Holds the paging figures of a list reply: item total, page count, current page index and page
 * size.
 */
package com.dalnolia.knowledge.model.baseEntity;

/**
 * 分页信息
 */
public class BasePageDetail {
	private int itemsCount;
	private int pageCount;
	private int pageIndex;
	private int pageSize;

	public BasePageDetail() {
	}

	/**
	 * Only pageCount and pageIndex have getters, so itemsCount and pageSize can be set but not
	 * read back through this class.
	 */
	public void setItemsCount(int value) {
		itemsCount = value;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int value) {
		pageCount = value;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int value) {
		pageIndex = value;
	}

	public void setPageSize(int value) {
		pageSize = value;
	}
}
