/*
 * Pairs a book id with a chapter id; both are set in the constructor and have only getters.
 */
package com.dalnolia.knowledge.commontools;

/**
 * 法条著作的章节位置
 */
public class BookCommentList {
	private int viewBookID;
	private int viewChapterID;

	public BookCommentList(int viewBookID, int viewChapterID) {
		this.viewBookID = viewBookID;
		this.viewChapterID = viewChapterID;
	}

	public int getViewBookID() {
		return viewBookID;
	}

	public int getViewChapterID() {
		return viewChapterID;
	}
}
