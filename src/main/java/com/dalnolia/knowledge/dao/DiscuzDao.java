/*
 * Turns a forum-list JSON response into a DiscuzBlockList by parsing its "parts" object. If
 * "parts" is missing or parsing throws JSONException, the trace is printed and null is returned.
 */
package com.dalnolia.knowledge.dao;

import com.dalnolia.knowledge.model.bbsEntity.DiscuzBlockList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛数据处理类
 */
public class DiscuzDao {
	
	/**
	 * 根据json获取论坛板块列表
	 * @param json
	 * @return
	 */
	public static DiscuzBlockList GetDiscuzAllListList(JSONObject json) {
		DiscuzBlockList mList = null;
		try {
			mList = DiscuzBlockList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
}
