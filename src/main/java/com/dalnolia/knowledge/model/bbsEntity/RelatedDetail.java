/*
 * Holds a related thread's ID and title, read from a JSON object by parse; it is Serializable, so
 * it can be passed whole.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedDetail implements Serializable {
	private String relatedTitle = "";
	private int relatedThreadID;

	public RelatedDetail() {
	}

	public int getRelatedThreadID() {
		return relatedThreadID;
	}

	public void setRelatedThreadID(int relatedthreadID) {
		this.relatedThreadID = relatedthreadID;
	}

	public String getRelatedTitle() {
		return relatedTitle;
	}

	public void setRelatedTitle(String value) {
		relatedTitle = value;
	}
	
	public static RelatedDetail parse(JSONObject jObject) throws JSONException {
		RelatedDetail thread = new RelatedDetail();

		// Only threadid and title are read, passing 0 and an empty string to the JSONUtils
		// helpers; relatedTitle is already an empty string before this call.
		thread.setRelatedThreadID(JSONUtils.getInt(jObject, "threadid", 0));
		thread.setRelatedTitle(JSONUtils.getString(jObject, "title", ""));
		
		return thread;
	}
}
