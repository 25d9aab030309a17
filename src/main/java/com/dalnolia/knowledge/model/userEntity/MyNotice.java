/*
 * Models one notice entry. parse reads ids, the author name, the date and the read flag from JSON,
 * and turns the notice HTML into plain text. The constructor starts the read flag at 0, and parse
 * then overwrites it with isread, passing 0 as the default, so a parsed notice without that key
 * still reads as 0.
 */
package com.dalnolia.knowledge.model.userEntity;

import com.dalnolia.knowledge.utils.HtmlUtil;
import com.dalnolia.knowledge.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotice {
    private int authorid, noticeid, threadid, mIsRead;
    private String  username, noticeContent;
    private String mDate;

    public MyNotice() {
        mIsRead = 0; // 默认为未读
    }

    public void setNoticeID(int noticeid) {
        this.noticeid = noticeid;
    }

    public int getNoticeID() {
        return this.noticeid;
    }

    public void setAuthorID(int authorid) {
        this.authorid = authorid;
    }

    public int getAuthorID() {
        return this.authorid;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getUserName() {
        return this.username;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getNoticeContent() {
        return this.noticeContent;
    }

    public void setThreadID(int threadid) {
        this.threadid = threadid;
    }

    public int getThreadID() {
        return this.threadid;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getDate() {
        return this.mDate;
    }

    public void setIsRead(int IsRead) {
        this.mIsRead = IsRead;
    }

    public int getIsRead() {
        return this.mIsRead;
    }

    public static MyNotice parse(JSONObject obj) throws JSONException {
        MyNotice notice = new MyNotice();
        notice.setNoticeID(JSONUtils.getInt(obj, "noticeid", 0));
        // HtmlUtil.getTextFromHtml extracts text from the notice value, and then String.replace
        // drops every occurrence of 点击查看; for example, extracted text "Reply点击查看" is stored as
        // "Reply". This is a different phrase from the one Message strips.
        notice.setNoticeContent(HtmlUtil.getTextFromHtml(
                JSONUtils.getString(obj, "notice", "")).replace("点击查看", ""));
        notice.setAuthorID(JSONUtils.getInt(obj, "authorid", 0));
        notice.setUserName(JSONUtils.getString(obj, "username", ""));
        notice.setThreadID(JSONUtils.getInt(obj, "threadid", 0));
        notice.setDate(JSONUtils.getString(obj, "msgtime", ""));
        notice.setIsRead(JSONUtils.getInt(obj, "isread", 0));
        return notice;
    }
}
