/*
 * Parses a paged friend-list response. parse copies count, pagecount, pageindex and pagesize into
 * the inherited BasePageDetail fields, then turns each element of the users array into a Friend.
 * The same pageindex value also becomes mCurrentPage, which is what getCurrentPage returns, so the
 * two copies can drift apart if setCurrPage is called later.
 */
package com.dalnolia.knowledge.model.userEntity;

import com.dalnolia.knowledge.model.baseEntity.BasePageDetail;
import com.dalnolia.knowledge.model.baseEntity.IListableObject;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendList extends BasePageDetail implements IListableObject {
    private int mCurrentPage = 0;
    private ArrayList<Friend> detailList = new ArrayList<Friend>();

    public FriendList() {
    }

    public void setDataList(ArrayList<Friend> list) {
        // Replaces the backing list by reference; getObject and getCount then read the list passed
        // in, and any changes the caller makes to it show up here.
        this.detailList = list;
    }

    public List<Friend> getDataList() {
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

    public static FriendList parse(JSONObject obj) throws JSONException {
        FriendList list = new FriendList();
        list.setItemsCount(JSONUtils.getInt(obj, "count", 0));
        list.setPageCount(JSONUtils.getInt(obj, "pagecount", 0));
        list.setPageIndex(JSONUtils.getInt(obj, "pageindex", 0));
        list.setPageSize(JSONUtils.getInt(obj, "pagesize", 0));
        list.setCurrPage(JSONUtils.getInt(obj, "pageindex", 0));
        JSONArray friendList;
        JSONObject friendJson;
        // getJSONArray throws JSONException when "users" is absent, and elements are cast to
        // JSONObject; friends keep their array order.
        friendList = obj.getJSONArray("users");
        int i = 0;
        int length = friendList.length();
        while (i < length) {
            friendJson = (JSONObject) friendList.get(i);
            list.getDataList().add(Friend.parse(friendJson));
            i++;
        }
        return list;
    }

}
