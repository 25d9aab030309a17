/*
 * Holds one page of forum threads. parse copies the paging numbers into the inherited
 * BasePageDetail fields, then turns each thread_infos element into a ThreadDetail_Base and appends
 * it in order. The IListableObject methods read that same list by index. getPageCount is inherited
 * from BasePageDetail, since this class does not declare it.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.model.baseEntity.BasePageDetail;
import com.dalnolia.knowledge.model.baseEntity.IListableObject;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumThreadList extends BasePageDetail implements IListableObject{
	private ArrayList<ThreadDetail_Base> detailList = new ArrayList<ThreadDetail_Base>();
	/**
	 * Current page as seen through IListableObject, kept apart from the inherited page index;
	 * parse sets both from pageindex, but setCurrPage later changes only this one.
	 */
	private int mCurrentPage = 0;
	public ForumThreadList() {
	}
	
	public void setDataList(ArrayList<ThreadDetail_Base> mList) {
		detailList = mList;
	}
	
	public List<ThreadDetail_Base> getDataList() {
		return detailList;
	}
	@Override
	public Object getObject(int index) {
		return detailList.get(index);
	}

	@Override
	public int getCount() {
		return detailList.size();
	}
	
	@Override
	public int getCurrentPage() {
		return mCurrentPage;
	}
	
	@Override
	public void setCurrPage(int value) {
		mCurrentPage = value;
	}
	
	public static ForumThreadList parse (JSONObject jObject) throws JSONException {
		ForumThreadList list = new ForumThreadList();
	
		list.setItemsCount(JSONUtils.getInt(jObject, "threadcount", 0));
		list.setPageCount(JSONUtils.getInt(jObject, "pagecount", 0));
		list.setPageIndex(JSONUtils.getInt(jObject, "pageindex", 0));
		list.setPageSize(JSONUtils.getInt(jObject, "pagesize", 0));
		list.setCurrPage(JSONUtils.getInt(jObject, "pageindex", 0));

		// Unlike in HomeThreadList, thread_infos is required here, and a missing key throws
		// JSONException.
		JSONArray threads = jObject.getJSONArray("thread_infos");
		int count = threads.length();
		for (int i = 0; i < count; i++) {
			JSONObject jthread_basic = (JSONObject) threads.get(i);
			list.getDataList().add(ThreadDetail_Base.parse(jthread_basic));
		}
		
		return list;
	}

}
