/*
 * Holds a channel's ID and name as strings, read-only, with no setters.
 */
package com.dalnolia.knowledge.model;

/**
 * 频道实体
 */
public class ChannelEntity {
	private String ChannelID;
	private String ChannelName;

	public String getChannelID() {
		return ChannelID;
	}

	public String getChannelName() {
		return ChannelName;
	}
}
