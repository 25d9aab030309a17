/*
 * Adds a text message to what ResultSingle holds.
 */
package com.dalnolia.knowledge.model.baseEntity;

/**
 * 结果及消息
 */
public class ResultWithMessage extends ResultSingle {
	/**
	 * Starts as the empty string, so getMessage returns "" until a message is set.
	 */
	private String message = "";

	public ResultWithMessage() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
