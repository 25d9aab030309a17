/*
 * Holds a GUID and a vali code read from a server JSON object; parse builds a fresh instance, and
 * both fields fall back to the empty string when their keys are absent.
 */
package com.dalnolia.knowledge.model.userEntity;

import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserValiCode implements Serializable{
	private String mValiCode	 = "";
	private String mGUID		 = "";
	public void setValiCode(String valiCode){
		mValiCode = valiCode;
	}
	public String getValiCode(){
		return mValiCode;
	}
	public void setGUID(String gUID){
		mGUID = gUID;
	}
	public String getGUID(){
		return mGUID;
	}
	public static UserValiCode parse(JSONObject json) throws JSONException {
		UserValiCode mCode = new UserValiCode();
		mCode.setGUID(JSONUtils.getString(json, "guid", ""));
		// The vali code comes from the "imageurl" key, not from a key named after the field.
		mCode.setValiCode(JSONUtils.getString(json, "imageurl", ""));
		return mCode;
	}
}
