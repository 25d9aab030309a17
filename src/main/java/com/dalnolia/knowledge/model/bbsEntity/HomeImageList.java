/*
 * Collects the threads listed under thread_images into a list read by index. parse sets no paging
 * values and leaves mCurrentPage at 0.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.model.baseEntity.BasePageDetail;
import com.dalnolia.knowledge.model.baseEntity.IListableObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeImageList extends BasePageDetail implements IListableObject {
	private ArrayList<ThreadDetail_Base> detailList = new ArrayList<ThreadDetail_Base>();
	private int mCurrentPage = 0;
	public HomeImageList() {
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
	
	public static HomeImageList parse (JSONObject jObject) throws JSONException {
		HomeImageList list = new HomeImageList();
	
		// thread_images is optional: without it parse returns an empty list instead of throwing,
		// and both return paths hand back the same object.
		if (jObject.has("thread_images")) {
			
			JSONArray threads = jObject.getJSONArray("thread_images");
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
