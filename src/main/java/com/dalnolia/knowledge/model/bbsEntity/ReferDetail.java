/*
 * Holds a quoted reply. parse reads refertitle and turns each element of the content array into an
 * ImgAndTxtEntity, kept in order in imgAndTxtList.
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
 * 回帖的具体内容
 */
public class ReferDetail implements Serializable{

	
	private String mReferTitle;
	private String mReferComtent;
	
	/**
	 * parse fills this through the field itself; getImgAndTxtList returns this live list, so a
	 * caller's additions show up here.
	 */
	private List<ImgAndTxtEntity> imgAndTxtList = new ArrayList<ImgAndTxtEntity>();
	
	public List<ImgAndTxtEntity> getImgAndTxtList() {
		return imgAndTxtList;
	}
	private String mUserName;
	private int mFloor;
	private int mPostID;
	public void setReferTitle(String title) {
		mReferTitle = title;
	} 
	
	public String getReferTitle() {
		return mReferTitle;
	}
	
	public void setReferComtent(String content) {
		mReferComtent = content;
	}
	
	public String getReferComtent() {
		return mReferComtent;
	}
	
	public void setUserName(String username) {
		mUserName = username;
	}
	public String getUserName() {
		return mUserName;
	}
	
	public void setFloor(int floor) {
		mFloor = floor;
	}
	
	public int getFloor() {
		return mFloor;
	}
	
	public void setPostID(int id) {
		mPostID = id;
	}
	
	public int getPostID() {
		return mPostID;
	}
	
	/**
	 * Only the title and the image-and-text list are filled; referComtent, userName, floor and
	 * postID keep their defaults (null or 0) unless set afterwards.
	 */
	public static ReferDetail parse (JSONObject jObject) throws JSONException {
		ReferDetail refer = new ReferDetail();
	
		refer.setReferTitle(JSONUtils.getString(jObject, "refertitle", ""));
		
		// getJSONArray throws JSONException when content is missing, so a reference without it
		// fails the parse; an empty array leaves the list empty.
		JSONArray contentArray = jObject.getJSONArray("content");
		if (contentArray != null) {
			int size = contentArray.length();
			for (int i = 0; i < size; i++) {
				refer.imgAndTxtList.add(ImgAndTxtEntity.parse((JSONObject) contentArray.get(i)));
			}
			return refer;
		} else {
			return refer;
		}
	}

}
