/*
 * Parses one page of replies. The paging numbers go into the BasePageDetail setters, then each
 * entry of the reply_infos array becomes a ReplyDetail through ReplyDetail.parse.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.model.baseEntity.BasePageDetail;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一页回复, 键 "reply_infos"
 */
public class ReplyList extends BasePageDetail {
	private ArrayList<ReplyDetail> detailList = new ArrayList<ReplyDetail>();

	/**
	 * Returns the live list, not a copy, so a caller that adds or removes items changes this page.
	 */
	public ArrayList<ReplyDetail> getDataList() {
		return detailList;
	}

	public static ReplyList parse(JSONObject jObject) throws JSONException {
		ReplyList list = new ReplyList();
		// The item total is read from the "replycount" key.
		list.setItemsCount(JSONUtils.getInt(jObject, "replycount", 0));
		list.setPageCount(JSONUtils.getInt(jObject, "pagecount", 0));
		list.setPageIndex(JSONUtils.getInt(jObject, "pageindex", 0));
		list.setPageSize(JSONUtils.getInt(jObject, "pagesize", 0));
		// A missing reply_infos array, or any single reply that fails to parse, makes the whole
		// page throw JSONException.
		JSONArray replies = jObject.getJSONArray("reply_infos");
		for (int i = 0; i < replies.length(); i++) {
			list.detailList.add(ReplyDetail.parse(replies.getJSONObject(i)));
		}
		return list;
	}
}
