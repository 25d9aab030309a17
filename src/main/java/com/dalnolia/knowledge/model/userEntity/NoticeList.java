/*
 * Parses a paged notice response into MyNotice entries. The paging totals go into the inherited
 * BasePageDetail setters, and each element of the notices array is parsed in order. pageindex is
 * stored twice, once in the inherited page index and once in mCurrentPage, which getCurrentPage
 * returns. Unlike FriendList and MessageList, getDataList exposes the concrete ArrayList type.
 */
package com.dalnolia.knowledge.model.userEntity;

import com.dalnolia.knowledge.model.baseEntity.BasePageDetail;
import com.dalnolia.knowledge.model.baseEntity.IListableObject;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeList extends BasePageDetail implements IListableObject {
    private int mCurrentPage = 0;
    private ArrayList<MyNotice> detailList = new ArrayList<MyNotice>();

    public NoticeList() {
    }

    /**
     * Swaps in the given list by reference, so later calls to getCount and getObject read it
     * directly.
     */
    public void setDataList(ArrayList<MyNotice> list) {
        this.detailList = list;
    }

    public ArrayList<MyNotice> getDataList() {
        return this.detailList;
    }

    @Override
    public Object getObject(int index) {
        return this.detailList.get(index);
    }

    @Override
    public int getCount() {
        return this.detailList.size();
    }

    @Override
    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public void setCurrPage(int value) {
        this.mCurrentPage = value;
    }

    public static NoticeList parse(JSONObject obj) throws JSONException {
        NoticeList list = new NoticeList();
        list.setItemsCount(JSONUtils.getInt(obj, "count", 0));
        list.setPageCount(JSONUtils.getInt(obj, "pagecount", 0));
        list.setPageIndex(JSONUtils.getInt(obj, "pageindex", 0));
        list.setPageSize(JSONUtils.getInt(obj, "pagesize", 0));
        list.setCurrPage(JSONUtils.getInt(obj, "pageindex", 0));
        JSONArray noticeList;
        JSONObject noticeJson;
        // getJSONArray throws JSONException when "notices" is missing, and each element is cast to
        // JSONObject, so one non-object entry aborts the whole parse.
        noticeList = obj.getJSONArray("notices");
        int i = 0;
        int length = noticeList.length();
        while (i < length) {
            noticeJson = (JSONObject) noticeList.get(i);
            list.getDataList().add(MyNotice.parse(noticeJson));
            i++;
        }
        return list;
    }
}
