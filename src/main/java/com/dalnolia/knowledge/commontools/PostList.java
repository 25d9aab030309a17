/*
 * Base holder for a list of post items plus a page-detail object. The constructor creates both,
 * and the getters return them by reference, so subclasses and callers fill them in place.
 */
package com.dalnolia.knowledge.commontools;

import com.dalnolia.knowledge.model.baseEntity.BasePageDetail;

import java.util.ArrayList;

/*****************************************************
 * 文章列表
 *****************************************************/
public class PostList {
	/**
	 * Public and also returned by getPostItemDetialList; both give the same list.
	 */
	public ArrayList<PostItemDetail> mPostItems = null;  //文章列表
	private BasePageDetail mBasePostList = null;         //总帖数量实体类
	
	public PostList(){
		mPostItems = new ArrayList<PostItemDetail>();
		mBasePostList = new BasePageDetail();
	}
	
    public ArrayList<PostItemDetail> getPostItemDetialList(){
    	return mPostItems;
    }
    
    public BasePageDetail getBasePostListDetail(){
    	return mBasePostList;
    }
}
