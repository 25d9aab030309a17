/*
 * Adapts a post's detail list from PostList to the paged list contract: items and count come from
 * the detail list, the page count from the list detail, and the current page is kept here,
 * starting at 1. getNewObject gives an empty instance for the same post.
 */
package com.dalnolia.knowledge.commontools;

import java.io.Serializable;

/**
 * 一篇帖子的内容, 按页浏览
 */
public class PostWebContent extends PostList implements IListableObject, Serializable {
	private int mPostID;
	private int mCurrentPage = 1;

	public PostWebContent(int postID) {
		mPostID = postID;
	}

	@Override
	public void setCurrPage(int currentPage) {
		mCurrentPage = currentPage;
	}

	@Override
	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	public Object getObject(int index) {
		return getPostItemDetialList().get(index);
	}

	@Override
	public int getCount() {
		return getPostItemDetialList().size();
	}

	@Override
	public int getPageCount() {
		return getBasePostListDetail().getPageCount();
	}

	@Override
	public IListableObject getNewObject() {
		return new PostWebContent(mPostID);
	}
}
