/*
 * Pulls user data out of JSON responses: a login token string, a registration verification code,
 * friend, message and notice lists, and a single notice. Each method starts from a default value
 * and replaces it with the parsed result. On JSONException it prints the trace and returns the
 * default, so none of these methods returns null from that fallback.
 */
package com.dalnolia.knowledge.dao;

import com.dalnolia.knowledge.model.userEntity.FriendList;
import com.dalnolia.knowledge.model.userEntity.MessageList;
import com.dalnolia.knowledge.model.userEntity.Notice;
import com.dalnolia.knowledge.model.userEntity.NoticeList;
import com.dalnolia.knowledge.model.userEntity.UserValiCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关操作类
 */
public class UserDao {
	/***
	 * 获取登录用户有效的usertoken
	 * @param json
	 * @return
	 */
	public static String GetLoginUserToken(JSONObject json) {
		// Reads "usertoken" from the top level rather than from "parts"; a missing key leaves the
		// initial value in place.
		String userToken = "";
		try {
			userToken = json.getString("usertoken");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userToken;
	}
	
	/**
	 * 获取注册个人信息验证码内容
	 * @param json
	 * @return
	 */
	public static UserValiCode getRegisterCode(JSONObject json) {
		UserValiCode code = new UserValiCode();
		try {
			// Here "parts" is an array and only its first object is parsed; an empty array throws,
			// and the default UserValiCode is returned.
			code = UserValiCode.parse(json.getJSONArray("parts").getJSONObject(0));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 获取我的好友列表
	 * @param json
	 * @return
	 */
	public static FriendList GetMyFriendList(JSONObject json) {
		FriendList mList = new FriendList();
		try {
			mList = FriendList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * 获取我的私信列表
	 * @param json
	 * @return
	 */
	public static MessageList GetMyMessageList(JSONObject json) {
		MessageList mList = new MessageList();
		try {
			mList = MessageList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * 获取我的通知列表
	 * @param json
	 * @return
	 */
	public static NoticeList GetMyNoticeList(JSONObject json) {
		NoticeList mList = new NoticeList();
		try {
			mList = NoticeList.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mList;
	}
	
	/**
	 * 获取用户通知
	 * @param json
	 * @return
	 */
	public static Notice GetNotice(JSONObject json) {
		Notice notice = new Notice();
		try {
			notice = Notice.parse(json.getJSONObject("parts"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notice;
	}
}
