/*
 * Holds five counters read from one JSON object: reply, about-me and new-thread notice counts,
 * plus user and system message counts. Each is an int, and parse passes 0 as the default for each
 * key, so counters missing from the response read as 0.
 */
package com.dalnolia.knowledge.model.userEntity;

import com.dalnolia.knowledge.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我的信息
 *
 */
public class Notice {
    private int noticeReplyCount, noticeAboutMeCount, noticeNewThreadCount,
            msgMyCount, msgSysCount;

    public Notice() {
    }

    public void setNoticeReplyCount(int noticeCount) {
        this.noticeReplyCount = noticeCount;
    }

    public int getNoticeReplyCount() {
        return this.noticeReplyCount;
    }

    public void setNoticeAboutMeCount(int noticeCount) {
        this.noticeAboutMeCount = noticeCount;
    }

    public int getNoticeAboutMeCount() {
        return this.noticeAboutMeCount;
    }

    public void setNoticeNewThreadCount(int noticeCount) {
        this.noticeNewThreadCount = noticeCount;
    }

    public int getNoticeNewThreadCount() {
        return this.noticeNewThreadCount;
    }

    public void setMsgMyCount(int msgCount) {
        this.msgMyCount = msgCount;
    }

    public int getMsgMyCount() {
        return this.msgMyCount;
    }

    public void setMsgSysCount(int msgCount) {
        this.msgSysCount = msgCount;
    }

    public int getMsgSysCount() {
        return this.msgSysCount;
    }

    public static Notice parse(JSONObject obj) throws JSONException {
        Notice notice = new Notice();
        // The JSON key names differ from the field names: noticereplyme feeds the reply count,
        // noticeatme the about-me count, noticenewthread the new-thread count, msguser the user
        // message count and msgsystem the system message count.
        notice.setNoticeReplyCount(JSONUtils.getInt(obj, "noticereplyme", 0));
        notice.setNoticeAboutMeCount(JSONUtils.getInt(obj, "noticeatme", 0));
        notice.setNoticeNewThreadCount(JSONUtils.getInt(obj, "noticenewthread",
                0));
        notice.setMsgMyCount(JSONUtils.getInt(obj, "msguser", 0));
        notice.setMsgSysCount(JSONUtils.getInt(obj, "msgsystem", 0));
        return notice;
    }
}
