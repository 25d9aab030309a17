/*
 * Holds one forum's name and ID and builds itself from a JSON object through parse.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseForumDetail {
	private String forumName = "";
	private int forumID;

	public BaseForumDetail() {
	}

	public void setForumName(String value) {
		forumName = value;
	}

	public String getForumName() {
		return forumName;
	}

	public void setForumID(int value) {
		forumID = value;
	}

	public int getForumID() {
		return forumID;
	}
	
	
	/**
	 * Reads forumid and forumname through the JSONUtils helpers, passing 0 and an empty string as
	 * their last arguments; any other keys in the object are ignored.
	 */
	public static BaseForumDetail parse (JSONObject jObject) throws JSONException {
		BaseForumDetail forum = new BaseForumDetail();
	
		forum.setForumID(JSONUtils.getInt(jObject, "forumid", 0));
		forum.setForumName(JSONUtils.getString(jObject, "forumname", ""));
		
		return forum;
	}
	
}
