/*
 * Pairs an image string with its text, both starting empty, and builds itself from a JSON object
 * with img and txt keys.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgAndTxtEntity implements Serializable {
	String img;
	String txt;

	{
		img = "";
		txt = "";
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTxt() {
		return txt;
	}

	// appends to the existing text rather than replacing it
	public void setTxt(String txt) {
		this.txt += txt;
	}

	public static ImgAndTxtEntity parse(JSONObject jObject) throws JSONException {
		ImgAndTxtEntity imgtext = new ImgAndTxtEntity();

		imgtext.setImg(JSONUtils.getString(jObject, "img", ""));
		// Because txt starts empty, this first call leaves txt equal to the parsed value; a second
		// call would concatenate, so "ab" then "cd" gives "abcd".
		imgtext.setTxt(JSONUtils.getString(jObject, "txt", ""));

		return imgtext;
	}

	@Override
	public String toString() {
		return "ImgAndTxtEntity [img=" + img + ", txt=" + txt + "]";
	}

}
