/*
 * Plain bean for one row of the user's own consultation list: thread ID, subject, post date, reply
 * count and an advice status code, each with a getter and setter.
 */
package com.dalnolia.knowledge.model.bbsEntity;

/**
 * 我的咨询列表项
 */
public class BBSMyConsultEntity {
	private int threadid;
	private String subject;
	/**
	 * Kept as text, so no date parsing or formatting happens in this class.
	 */
	private String postDate;
	private int totalreplies;
	/**
	 * Stored as a bare int, and no value-to-meaning mapping is done in this class.
	 */
	private int adviceStatus;

	public int getThreadid() {
		return threadid;
	}

	public void setThreadid(int threadid) {
		this.threadid = threadid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public int getTotalreplies() {
		return totalreplies;
	}

	public void setTotalreplies(int totalreplies) {
		this.totalreplies = totalreplies;
	}

	public int getAdviceStatus() {
		return adviceStatus;
	}

	public void setAdviceStatus(int adviceStatus) {
		this.adviceStatus = adviceStatus;
	}
}
