/*
 * Builds a list of MoreAppItem from a JSON response and exposes it through the IListableObject
 * accessors. parse fills only the items and reads no paging values from the JSON. The current page
 * is tracked locally, starting at 1, and setCurrPage overwrites it.
 */
package com.dalnolia.knowledge.model.otherEntity;

import com.dalnolia.knowledge.model.baseEntity.BasePageDetail;
import com.dalnolia.knowledge.model.baseEntity.IListableObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppList extends BasePageDetail implements IListableObject {

    private int mCurrentPage = 1;
    /**
     * getPageCount answers from this separate BasePageDetail, which the constructor creates empty,
     * not from the fields this object inherits; paging values set on the list through its
     * inherited setters never reach getPageCount, and only changes made through
     * getBaseListDetail() do.
     */
    private BasePageDetail mBasePostList = null;
    private ArrayList<MoreAppItem> detailList = null;

    public MoreAppList() {
        this.detailList = new ArrayList<MoreAppItem>();
        this.mBasePostList = new BasePageDetail();
    }

    public ArrayList<MoreAppItem> getDetailList() {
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
    public int getPageCount() {
        return mBasePostList.getPageCount();
    }

    @Override
    public void setCurrPage(int value) {
        this.mCurrentPage = value;
    }

    public BasePageDetail getBaseListDetail() {
        return this.mBasePostList;
    }

    public static MoreAppList parse(JSONObject obj) throws JSONException {
        MoreAppList list = new MoreAppList();
        JSONArray appList;
        JSONObject appJson;
        MoreAppItem appItem;
        // getJSONArray throws JSONException if "items" is missing or is not an array, and each
        // element is cast to JSONObject, so a single non-object entry fails the whole parse; items
        // are appended in array order.
        appList = obj.getJSONArray("items");
        int i = 0;
        int length = appList.length();
        while (i < length) {
            appJson = (JSONObject) appList.get(i);
            appItem = MoreAppItem.parse(appJson);
            list.getDetailList().add(appItem);
            i++;
        }
        return list;
    }
}
