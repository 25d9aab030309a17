/*
 * Holds one page of posts in a forum. Item storage and page details come from PostList, and this
 * class adds the forum id and the current page. It implements IListableObject so that paging tools
 * can read the item count, the items and the page count.
 */
package com.dalnolia.knowledge.commontools;

import com.dalnolia.knowledge.model.bbsEntity.BaseBlockDetail;
import com.dalnolia.knowledge.model.bbsEntity.BaseForumDetail;

import java.io.Serializable;

/******************************************************
 * 所有帖子列表
 ******************************************************/

public class PostInForumList extends PostList implements IListableObject,
		Serializable {

	private int mForumID = 0;
	/**
	 * The current page is stored here, while the page count comes from the inherited
	 * BasePageDetail.
	 */
	private int mCurrentPage = 0;
	private BaseBlockDetail mToBlock = null;
	private BaseForumDetail mToForum = null;

	public PostInForumList(int theForum, int thePage) {
		mToBlock = new BaseBlockDetail();
		mToForum = new BaseForumDetail();
		mForumID = theForum;
		mCurrentPage = thePage;
	}

	public BaseBlockDetail getBelongBlock() {
		return mToBlock;
	}

	public BaseForumDetail getBelongForum() {
		return mToForum;
	}

	public void setForumID(int forumID) {
		mForumID = forumID;
	}

	public int getForumID() {
		return mForumID;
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
		// index must be below getCount(), otherwise the list throws IndexOutOfBoundsException.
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
		// Returns a new instance for the same forum with empty items and page 1; callers set the
		// page they want.
		return new PostInForumList(mForumID, 1);
	}

}
