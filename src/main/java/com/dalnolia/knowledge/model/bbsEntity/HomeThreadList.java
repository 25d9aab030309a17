/*
 * Holds a page of threads. parse copies threadcount, pagecount, pageindex and pagesize into the
 * inherited paging fields, mirrors pageindex into mCurrentPage, then appends a ThreadDetail_Base
 * for each thread_infos element. IListableObject reads the list by index, and getPageCount comes
 * from BasePageDetail.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.model.baseEntity.BasePageDetail;
import com.dalnolia.knowledge.model.baseEntity.IListableObject;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeThreadList extends BasePageDetail implements IListableObject {
	private ArrayList<ThreadDetail_Base> detailList = new ArrayList<ThreadDetail_Base>();
	/**
	 * Starts at 0 and is set by parse from pageindex; afterwards only setCurrPage changes it.
	 */
	private int mCurrentPage = 0;
	public HomeThreadList() {
	}
	
	public void setDataList(ArrayList<ThreadDetail_Base> mList) {
		detailList = mList;
	}
	
	public ArrayList<ThreadDetail_Base> getDataList() {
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
	
	public static HomeThreadList parse (JSONObject jObject) throws JSONException {
		HomeThreadList list = new HomeThreadList();
	
		list.setItemsCount(JSONUtils.getInt(jObject, "threadcount", 0));
		list.setPageCount(JSONUtils.getInt(jObject, "pagecount", 0));
		list.setPageIndex(JSONUtils.getInt(jObject, "pageindex", 0));
		list.setPageSize(JSONUtils.getInt(jObject, "pagesize", 0));
		list.setCurrPage(JSONUtils.getInt(jObject, "pageindex", 0));
		
		// thread_infos is optional here, so a response with paging keys but no threads gives an
		// empty list with the paging values still set; both returns yield the same object.
		if (jObject.has("thread_infos")) {
			JSONArray threads = jObject.getJSONArray("thread_infos");
			int count = threads.length();
			for (int i = 0; i < count; i++) {
				JSONObject jthread_basic = (JSONObject) threads.get(i);
				list.getDataList().add(ThreadDetail_Base.parse(jthread_basic));
			}
			return list;
			
		}
			return list;
	}

}
