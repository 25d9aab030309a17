/*
 * Builds one reply floor from a JSON object. parse copies the numeric and text fields, then turns
 * each element of the "content" array into an ImgAndTxtEntity, in array order. ReplyList.parse
 * calls it once per entry of a page, and after parsing the object is read-only, since only getters
 * are exposed.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条回复 (楼层)
 */
public class ReplyDetail implements Serializable {
	private int floor;
	private int postID;
	private int digNum;
	private int postcount;
	/**
	 * Text fields start as "", so an instance never filled by parse does not hand out null text
	 * from these getters.
	 */
	private String authorName = "";
	private String replyTime = "";
	private List<ImgAndTxtEntity> contentList = new ArrayList<ImgAndTxtEntity>();

	public int getFloor() {
		return floor;
	}

	public int getPostID() {
		return postID;
	}

	public int getDigNum() {
		return digNum;
	}

	public int getPostcount() {
		return postcount;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public List<ImgAndTxtEntity> getContentList() {
		return contentList;
	}

	public static ReplyDetail parse(JSONObject jObject) throws JSONException {
		ReplyDetail reply = new ReplyDetail();
		reply.floor = JSONUtils.getInt(jObject, "floor", 0);
		reply.postID = JSONUtils.getInt(jObject, "postid", 0);
		reply.digNum = JSONUtils.getInt(jObject, "dignum", 0);
		reply.postcount = JSONUtils.getInt(jObject, "postcount", 0);
		reply.authorName = JSONUtils.getString(jObject, "authorname", "");
		reply.replyTime = JSONUtils.getString(jObject, "replytime", "");
		// Unlike the optJSONArray call in ThreadDetail, getJSONArray throws JSONException when
		// "content" is missing or not an array, so the whole reply fails to parse; an empty array
		// just gives an empty content list.
		JSONArray content = jObject.getJSONArray("content");
		for (int i = 0; i < content.length(); i++) {
			// getJSONObject throws if an element is not an object; segments are appended in the
			// same order as the array.
			reply.contentList.add(ImgAndTxtEntity.parse(content.getJSONObject(i)));
		}
		return reply;
	}
}
