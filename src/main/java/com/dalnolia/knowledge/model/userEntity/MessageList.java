/*
 * Parses a paged message response. count, pagecount, pageindex and pagesize go into the inherited
 * BasePageDetail setters, and each element of the message array becomes a Message in array order.
 * pageindex is also copied into mCurrentPage, which is what getCurrentPage reports, so the
 * inherited page index and this value are separate copies.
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

public class MessageList extends BasePageDetail implements IListableObject {
    private int mCurrentPage = 0;
    private ArrayList<Message> detailList = new ArrayList<Message>();

    public MessageList() {
    }

    public void setDataList(ArrayList<Message> list) {
        this.detailList = list;
    }

    public List<Message> getDataList() {
        // Returns the live backing list, which is how parse appends to it; callers that modify the
        // list change what getCount and getObject return.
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

    public static MessageList parse(JSONObject obj) throws JSONException {
        MessageList list = new MessageList();
        list.setItemsCount(JSONUtils.getInt(obj, "count", 0));
        list.setPageCount(JSONUtils.getInt(obj, "pagecount", 0));
        list.setPageIndex(JSONUtils.getInt(obj, "pageindex", 0));
        list.setPageSize(JSONUtils.getInt(obj, "pagesize", 0));
        list.setCurrPage(JSONUtils.getInt(obj, "pageindex", 0));
        JSONArray msgList;
        JSONObject msgJson;
        // getJSONArray throws JSONException if "message" is missing, so a response that has paging
        // fields but no array fails entirely rather than yielding an empty list.
        msgList = obj.getJSONArray("message");
        int i = 0;
        int length = msgList.length();
        while (i < length) {
            msgJson = (JSONObject) msgList.get(i);
            list.getDataList().add(Message.parse(msgJson));
            i++;
        }
        return list;
    }
}
