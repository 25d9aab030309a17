/*
 * Represents one user in a friend list, built by the static parse from a JSON object. The int
 * fields receive 0 and the string fields "" as the default arguments passed there. The class is
 * Serializable, so parsed instances can be passed on whole.
 */
package com.dalnolia.knowledge.model.userEntity;

import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Friend implements Serializable {

    private int mAuthorID;
    private String mUserName, mUserIcon;
    private int mSalt, mSex;

    public Friend() {
    }

    public void setAuthorID(int authorID) {
        this.mAuthorID = authorID;
    }

    public int getAuthorID() {
        return this.mAuthorID;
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

    public void setSalt(int salt) {
        this.mSalt = salt;
    }

    public int getSalt() {
        return this.mSalt;
    }

    public void setSex(int sex) {
        this.mSex = sex;
    }

    public int getSex() {
        return this.mSex;
    }

    /**
     * Reads authorid, salt and sex as ints and username and usericon as strings; mSalt and mSex
     * store whatever integers arrive, with no range check.
     */
    public static Friend parse(JSONObject obj) throws JSONException {
        Friend friend = new Friend();
        friend.setAuthorID(JSONUtils.getInt(obj, "authorid", 0));
        friend.setUserName(JSONUtils.getString(obj, "username", ""));
        friend.setUserIcon(JSONUtils.getString(obj, "usericon", ""));
        friend.setSalt(JSONUtils.getInt(obj, "salt", 0));
        friend.setSex(JSONUtils.getInt(obj, "sex", 0));
        return friend;
    }
}
