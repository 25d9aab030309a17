/*
 * Holds a thread's summary fields and converts them to and from JSON. fill reads every field from
 * one object. parse wraps fill for a fresh instance, and the subclass calls fill before reading
 * its own keys. toJson writes the same thirteen keys under the same names, so parsing its output
 * gives back the same field values. Subclass fields such as ThreadDetail's content segments are
 * not written by toJson.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子基本信息. parse 与 toJson 使用同一组小写键, 可互相还原.
 */
public class ThreadDetail_Base implements Serializable {
	private int threadID;
	/**
	 * Text fields start as "", so an instance that was never filled holds empty text rather than
	 * null.
	 */
	private String title = "";
	private String authorName = "";
	private String imgURL = "";
	private String newSource = "";
	private String summary = "";
	private String pubDate = "";
	/**
	 * Protected so the subclass setter can assign it.
	 */
	protected String phaudioID = "";
	private String contentTypeID = "";
	private int postCount;
	private int viewCount;
	private int type;
	private String wsType = "";

	public ThreadDetail_Base() {
	}

	public int getThreadID() {
		return threadID;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getNewSource() {
		return newSource;
	}

	public String getSummary() {
		return summary;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getPhaudioidID() {
		return phaudioID;
	}

	public String getContentTypeID() {
		return contentTypeID;
	}

	public int getPostCount() {
		return postCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getWsType() {
		return wsType;
	}

	public void setWsType(String wsType) {
		this.wsType = wsType;
	}

	/**
	 * Overwrites all thirteen fields, so calling it on a filled instance replaces every value.
	 * Numeric keys are read with 0 passed as the default, and text keys with "".
	 */
	protected void fill(JSONObject jObject) {
		threadID = JSONUtils.getInt(jObject, "threadid", 0);
		title = JSONUtils.getString(jObject, "title", "");
		authorName = JSONUtils.getString(jObject, "authorname", "");
		imgURL = JSONUtils.getString(jObject, "imgurl", "");
		newSource = JSONUtils.getString(jObject, "newsource", "");
		summary = JSONUtils.getString(jObject, "summary", "");
		pubDate = JSONUtils.getString(jObject, "pubdate", "");
		phaudioID = JSONUtils.getString(jObject, "phaudioid", "");
		contentTypeID = JSONUtils.getString(jObject, "contenttypeid", "");
		postCount = JSONUtils.getInt(jObject, "postcount", 0);
		viewCount = JSONUtils.getInt(jObject, "viewcount", 0);
		type = JSONUtils.getInt(jObject, "type", 0);
		wsType = JSONUtils.getString(jObject, "wstype", "");
	}

	public static ThreadDetail_Base parse(JSONObject jObject) throws JSONException {
		ThreadDetail_Base thread = new ThreadDetail_Base();
		thread.fill(jObject);
		return thread;
	}

	/**
	 * Every key here must match the one read in fill, or that field will no longer survive a round
	 * trip through toJson and parse.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jObject = new JSONObject();
		jObject.put("threadid", threadID);
		jObject.put("title", title);
		jObject.put("authorname", authorName);
		jObject.put("imgurl", imgURL);
		jObject.put("newsource", newSource);
		jObject.put("summary", summary);
		jObject.put("pubdate", pubDate);
		jObject.put("phaudioid", phaudioID);
		jObject.put("contenttypeid", contentTypeID);
		jObject.put("postcount", postCount);
		jObject.put("viewcount", viewCount);
		jObject.put("type", type);
		jObject.put("wstype", wsType);
		return jObject;
	}

	@Override
	public String toString() {
		// Only the ID, title and type are listed; the other fields are left out.
		return "ThreadDetail_Base [threadID=" + threadID + ", title=" + title + ", type=" + type + "]";
	}
}
