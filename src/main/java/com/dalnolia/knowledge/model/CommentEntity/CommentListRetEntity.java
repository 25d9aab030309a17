/*
 * Carries one page of a comment-list reply: a result code, the page index and the comments as
 * unparsed text, all kept as strings.
 */
package com.dalnolia.knowledge.model.CommentEntity;

/**
 * 评论列表返回结果, content 为 JSON 数组文本
 */
public class CommentListRetEntity {
	private String ret;
	private String PageIndex;
	private String content;

	public String getRet() {
		return ret;
	}

	public String getPageIndex() {
		return PageIndex;
	}

	public String getContent() {
		return content;
	}
}
