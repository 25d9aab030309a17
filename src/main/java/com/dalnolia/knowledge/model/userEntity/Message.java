/*
 * Models one private or system message parsed from JSON. parse strips HTML from the message text
 * and maps the numeric flags and the other party's id and name into plain fields. Getters return
 * whatever parse or the setters stored, so fields that are never set stay null or 0.
 */
package com.dalnolia.knowledge.model.userEntity;

import com.dalnolia.knowledge.utils.HtmlUtil;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Serializable {

    private int mAuthorid, mThreadID, mIsSys, mOtherID;// 0-用户,非0-系统
    private String mUserName, mUserIcon, mDate, mOtherName;
    private int mIsRead; // 0-未读,1-已读
    private int mMessageID;
    private String mMessge;

    public Message() {
    }

    public void setMessageID(int messageid) {
        this.mMessageID = messageid;
    }

    public int getMessageID() {
        return this.mMessageID;
    }

    public void setMessge(String messge) {
        this.mMessge = messge;
    }

    public String getMessge() {
        return this.mMessge;
    }

    public void setAuthorid(int authorid) {
        this.mAuthorid = authorid;
    }

    public int getAuthorid() {
        return this.mAuthorid;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getUserName() {
        return this.mUserName;
    }

    public void setUserIcon(String userIcon) {
        this.mUserIcon = userIcon;
    }

    public String getUserIcon() {
        return this.mUserIcon;
    }

    public void setIsRead(int IsRead) {
        this.mIsRead = IsRead;
    }

    public int getIsRead() {
        return this.mIsRead;
    }

    public void setThreadID(int threadID) {
        this.mThreadID = threadID;
    }

    public int getThreadID() {
        return this.mThreadID;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public String getDate() {
        return this.mDate;
    }

    public void setIsSys(int isSys) {
        this.mIsSys = isSys;
    }

    public int getIsSys() {
        return this.mIsSys;
    }

    public void setOtherID(int otherID) {
        this.mOtherID = otherID;
    }

    public int getOtherID() {
        return this.mOtherID;
    }

    public void setOtherName(String otherName) {
        this.mOtherName = otherName;
    }

    public String getOtherName() {
        return this.mOtherName;
    }

    public static Message parse(JSONObject obj) throws JSONException {
        Message msg = new Message();
        msg.setMessageID(JSONUtils.getInt(obj, "messageid", 0));
        // The raw messge value goes through HtmlUtil.getTextFromHtml, and then String.replace
        // removes every occurrence of the phrase 查看详情; for example, if the extracted text is
        // "Hi查看详情", then "Hi" is stored. The JSON key is spelled messge, exactly as read here, so
        // renaming it on either side breaks the mapping.
        msg.setMessge(HtmlUtil.getTextFromHtml(
                JSONUtils.getString(obj, "messge", "")).replace("查看详情", ""));
        msg.setDate(JSONUtils.getString(obj, "msgtime", ""));
        msg.setAuthorid(JSONUtils.getInt(obj, "authorid", 0));
        msg.setUserName(JSONUtils.getString(obj, "username", ""));
        msg.setUserIcon(JSONUtils.getString(obj, "usericon", ""));
        msg.setThreadID(JSONUtils.getInt(obj, "threadid", 0));
        msg.setIsRead(JSONUtils.getInt(obj, "isread", 0));
        msg.setIsSys(JSONUtils.getInt(obj, "issys", 0));
        // The other party's id and name come from othersideuserid and othersideusername, while
        // authorid and username are read separately, so a message keeps both sides.
        msg.setOtherID(JSONUtils.getInt(obj, "othersideuserid", 0));
        msg.setOtherName(JSONUtils.getString(obj, "othersideusername", ""));
        return msg;
    }
}
