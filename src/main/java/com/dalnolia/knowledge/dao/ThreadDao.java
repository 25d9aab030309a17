/*
 * Converts thread-related JSON responses into model objects: each method takes the "parts" object
 * and hands it to one model's static parse. On JSONException the stack trace is printed and the
 * method returns its initial value. That value is null for every list method and a freshly
 * constructed ThreadDetail for the detail method, so callers of the list methods must handle null.
 * Hot threads, home threads and replies all parse into HomeThreadList.
 */
package com.dalnolia.knowledge.dao;

import com.dalnolia.knowledge.model.bbsEntity.ForumThreadList;
import com.dalnolia.knowledge.model.bbsEntity.HomeImageList;
import com.dalnolia.knowledge.model.bbsEntity.HomeThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ImageThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章数据操作类主要获取热门帖子，最新帖子等
 */
public class ThreadDao {

	/**
	 * 获取首页热门帖子
	 * 
	 * @param json
	 * @return
	 */
	public static HomeThreadList GetHomeHotThreadList(JSONObject json) {
		// Same parse as GetHomeThreadList and GetThreadReplyList; the three differ only in which
		// response they are fed.
		HomeThreadList mList = null;
		try {
			mList = HomeThreadList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 根据json获取首页图片列表
	 * 
	 * @param json
	 * @return
	 */
	public static HomeImageList GetHomeImageListList(JSONObject json) {
		HomeImageList mList = null;
		try {
			mList = HomeImageList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 根据json获取首页帖子列表
	 * 
	 * @param json
	 * @return
	 */
	public static HomeThreadList GetHomeThreadList(JSONObject json) {
		HomeThreadList mList = null;
		try {
			mList = HomeThreadList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 根据json获取首页图片帖子列表
	 * 
	 * @param json
	 * @return
	 */
	public static ImageThreadList GetImageThreadList(JSONObject json) {
		ImageThreadList mList = null;
		try {
			mList = ImageThreadList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 根据json数据获取帖子源内容
	 * 
	 * @param json
	 * @return
	 */
	public static ThreadDetail getThreadDatail(JSONObject json) {
		// Default instance returned when "parts" is missing or parsing fails, so this method never
		// returns null from its own fallback.
		ThreadDetail thread = new ThreadDetail();
		try {
			// Uses parseWithContent rather than parse: the "parts" object here also holds the
			// content paragraphs.
			thread = ThreadDetail.parseWithContent(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return thread;
	}

	/**
	 * 根据json获取板块下的帖子列表
	 * 
	 * @param json
	 * @return
	 */
	public static ForumThreadList GetForumThreadList(JSONObject json) {
		ForumThreadList mList = null;
		try {
			mList = ForumThreadList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}

	/**
	 * 根据json获取回复列表
	 * 
	 * @param json
	 * @return
	 */
	public static HomeThreadList GetThreadReplyList(JSONObject json) {
		// Replies reuse HomeThreadList, so the reply response must have the same "parts" shape as
		// the home thread list.
		HomeThreadList mList = null;
		try {
			mList = HomeThreadList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
}
