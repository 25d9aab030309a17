/*
 * Extends the basic thread fields with the body, kept as ordered image and text segments.
 * parseWithContent fills the inherited fields first, then appends the segments.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情: 基本信息加正文 (图文段落, 键 "content")
 */
public class ThreadDetail extends ThreadDetail_Base {
	private List<ImgAndTxtEntity> contentList = new ArrayList<ImgAndTxtEntity>();

	public ThreadDetail() {
	}

	public List<ImgAndTxtEntity> getContentList() {
		return contentList;
	}

	/**
	 * Writes the protected base-class field directly, since the base class has a getter but no
	 * setter for it.
	 */
	public void setPhaudioID(String phaudioID) {
		this.phaudioID = phaudioID;
	}

	public static ThreadDetail parseWithContent(JSONObject jObject) throws JSONException {
		ThreadDetail thread = new ThreadDetail();
		thread.fill(jObject);
		// optJSONArray gives null when "content" is absent or not an array, which leaves
		// contentList empty instead of failing the parse.
		JSONArray content = jObject.optJSONArray("content");
		if (content != null) {
			for (int i = 0; i < content.length(); i++) {
				thread.contentList.add(ImgAndTxtEntity.parse(content.getJSONObject(i)));
			}
		}
		return thread;
	}
}
