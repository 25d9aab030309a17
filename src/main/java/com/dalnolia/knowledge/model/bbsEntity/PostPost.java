/*
 * Carries the data for a new post. Title and content are fixed by the constructor and have no
 * setters. Forum, thread, token, three optional images and the original flag can be changed later.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PostPost implements Serializable{
	private String mTitle = null;
	private String mContent = null;
	private int mForumID;
	/**
	 * Left at 0 until setThreadID is called, because neither constructor sets it.
	 */
	private int threadID;
	private String mUserToken= null;
	/**
	 * Three independent image slots, each null until its own setter is called.
	 */
	private Bitmap mImage = null;
	private Bitmap mImage1 = null;
	private Bitmap mImage2 = null;
	/**
	 * Stays 0 with the four-argument constructor; the five-argument one sets it from needaudit.
	 */
	private int mOriginal = 0;
	
	public PostPost(String title, String content, int fid, String token) {
		mTitle = title;
		mContent = content;
		setForumID(fid);
		// new String(token) stores a separate String with the same characters as the argument.
		setUserToken(new String(token));
	}
	
	public PostPost(String title, String content, int fid, String token,int needaudit) {
		mTitle = title;
		mContent = content;
		setForumID(fid);
		setUserToken(new String(token));
		setOriginal(needaudit);
	}

	public void setThreadID (int threadid) {
		this.threadID = threadid;
	}
	
	public int getThreadID() {
		return threadID;
	}
	
	public Bitmap getImage() {
		return mImage;
	}
	
	public void setImage(Bitmap image) {
		mImage = image;
	}
	
	public Bitmap getImage1() {
		return mImage1;
	}
	
	public void setImage1(Bitmap image) {
		mImage1 = image;
	}
	
	public Bitmap getImage2() {
		return mImage2;
	}
	
	public void setImage2(Bitmap image) {
		mImage2 = image;
	}
	
	public String getTitle() {
		return mTitle;
	}
	
	public String getContent() {
		return mContent;
	}
	
	public void setForumID (int fid) {
		mForumID = fid;
	}
	
	public int getForumID() {
		return mForumID;
	}
	
	public void setUserToken(String token) {
		mUserToken = token;
	}
	public String getUserToken() {
		return mUserToken;
	}
	
	public void setOriginal(int isOriginal) {
		mOriginal = isOriginal;
	}
	
	public int getOriginal() {
		return mOriginal;
	}
	
}
