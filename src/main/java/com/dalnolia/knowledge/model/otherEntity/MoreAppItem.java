/*
 * Describes one app entry with a link, title, picture address, description and an optional
 * in-memory Bitmap. The static parse builds an entry from a JSON object, but it never fills the
 * Bitmap, which has to be set separately. The string fields start as "", so their getters return
 * "" rather than null until a setter runs.
 */
package com.dalnolia.knowledge.model.otherEntity;

import android.graphics.Bitmap;

import com.dalnolia.knowledge.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppItem {

    private String mUrl = "";
    private String mTitle = "";
    private String mPicture = "";
    private Bitmap mBitmap = null;
    private String mDesc = "";

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String sUrl) {
        this.mUrl = sUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getPicture() {
        return mPicture;
    }

    public void setPicture(String picture) {
        this.mPicture = picture;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * Maps JSON keys to fields: title to title, imageurl to picture, downurl to url and ptitle to
     * description, passing "" as the default argument for each.
     */
    public static MoreAppItem parse(JSONObject obj) throws JSONException {
        MoreAppItem item = new MoreAppItem();
        item.setTitle(JSONUtils.getString(obj, "title", ""));
        item.setPicture(JSONUtils.getString(obj, "imageurl", ""));
        item.setUrl(JSONUtils.getString(obj, "downurl", ""));
        item.setDesc(JSONUtils.getString(obj, "ptitle", ""));
        return item;
    }
}
