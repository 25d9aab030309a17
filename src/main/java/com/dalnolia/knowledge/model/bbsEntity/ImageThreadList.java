/*
 * Holds a page of image threads with the same parse flow as ForumThreadList. Paging keys go into
 * the inherited fields, pageindex is also copied into mCurrentPage, and each thread_infos element
 * becomes a ThreadDetail_Base appended in order.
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

public class ImageThreadList extends BasePageDetail implements IListableObject {
	/**
	 * Declared as List and filled with an ArrayList by the constructor; setDataList swaps in the
	 * caller's list, so later changes through either reference are shared.
	 */
	private List<ThreadDetail_Base> detailList = null;
	private int mCurrentPage = 0;
	public ImageThreadList() {
		detailList = new ArrayList<ThreadDetail_Base>();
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
	
	public static ImageThreadList parse (JSONObject jObject) throws JSONException {
		ImageThreadList list = new ImageThreadList();
	
		list.setItemsCount(JSONUtils.getInt(jObject, "threadcount", 0));
		list.setPageCount(JSONUtils.getInt(jObject, "pagecount", 0));
		list.setPageIndex(JSONUtils.getInt(jObject, "pageindex", 0));
		list.setPageSize(JSONUtils.getInt(jObject, "pagesize", 0));
		list.setCurrPage(JSONUtils.getInt(jObject, "pageindex", 0));

		// thread_infos is required: a missing key throws JSONException, and each element must be a
		// JSON object or the cast fails.
		JSONArray threads = jObject.getJSONArray("thread_infos");
		int count = threads.length();
		for (int i = 0; i < count; i++) {
			JSONObject jthread_basic = (JSONObject) threads.get(i);
			list.getDataList().add(ThreadDetail_Base.parse(jthread_basic));
		}
		
		return list;
	}

}
