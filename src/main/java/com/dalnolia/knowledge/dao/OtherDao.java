/*
 * Parses the "parts" object of a JSON response into a MoreAppList. On JSONException it prints the
 * trace and returns the freshly constructed MoreAppList instead of null.
 */
package com.dalnolia.knowledge.dao;

import com.dalnolia.knowledge.model.otherEntity.MoreAppList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他数据操作类
 */
public class OtherDao {
	
	/**
	 * 根据json获取更多应用列表
	 * @param json
	 * @return
	 */
	public static MoreAppList GetMoreAppList(JSONObject json) {
		MoreAppList mList = new MoreAppList();
		try {
			mList = MoreAppList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
}
