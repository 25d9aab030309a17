/*
 * Serializable record of one post's summary, flags and attached lists. Integer flags are stored as
 * given and exposed as booleans that are true only for 1. The numeric attribute is wrapped in a
 * PostConnectSource. The three lists start empty and are returned and replaced by reference,
 * without copying.
 */
package com.dalnolia.knowledge.commontools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 文章简单信息
 */
public class PostItemDetail implements Serializable {

	private String title = "";     //文章标题
	/**
	 * A separate boolean top flag, independent of the integer isSticky.
	 */
	private boolean is_top;
	private int postRepliesItemNum;
	private String authorName = ""; //文章作者名字
	private int authorID;           //文章的作者ID
	private String publishDate = ""; //文章最后发布日期
	private int viewCount;          //点击次数
	private int postID;             //文章ID
	private int postCount;          //回复数
	/**
	 * Stays null until setAttribute is called, so getAttribute can return null.
	 */
	private PostConnectSource attribute = null; // 文章元数据 对应文章的 attribute 字段
	private int isLocked;           //是否加锁
	private int isSticky;           //是否置顶 1置顶 0 不置顶
	private int isEssence;          //是否是精华
	private int essenceLevel;       //精华等级
	private int isOrigin;           //是否原创 1原创 0 非原创
	/**
	 * Defaults to 0 (not closed) until set.
	 */
	private int isSolve = 0;        //0未结贴 1已结贴
	/**
	 * These lists start empty, so they are never null unless a setter is passed null.
	 */
	private List<PostsContentEntity> conList = new ArrayList<PostsContentEntity>();
	private List<RepliesItemEntity> repliesItemList = new ArrayList<RepliesItemEntity>();
	private List<RelatedReplies> relatedRepliesList = new ArrayList<RelatedReplies>();

	public int getIsSolve() {
		return isSolve;
	}

	public void setIsSolve(int isSolve) {
		this.isSolve = isSolve;
	}

	public void setPostID(int post) {
		this.postID = post;
	}

	public int getPostID() {
		return this.postID;
	}

	public void setTitle(String titles) {
		this.title = titles;
	}

	public String getTitle() {
		return this.title;
	}

	public boolean isIs_top() {
		return is_top;
	}

	public void setIs_top(boolean is_top) {
		this.is_top = is_top;
	}

	public int getPostRepliesItemNum() {
		return postRepliesItemNum;
	}

	public void setPostRepliesItemNum(int postRepliesItemNum) {
		this.postRepliesItemNum = postRepliesItemNum;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorName() {
		return this.authorName;
	}

	public void setAuthorID(int authorID) {
		this.authorID = authorID;
	}

	public int getAuthorID() {
		return this.authorID;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getPublishDate() {
		return this.publishDate;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getViewCount() {
		return this.viewCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public int getPostCount() {
		return this.postCount;
	}

	public void setAttribute(int attribute) {
		// Each call creates a new wrapper; for example 33 makes both isFrom(PIC) and isFrom(BLOG)
		// true.
		this.attribute = new PostConnectSource(attribute);
	}

	public PostConnectSource getAttribute() {
		return this.attribute;
	}

	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}

	public boolean getIsLocked() {
		// Only exactly 1 counts as true; for example 2 or -1 give false.
		return isLocked == 1;
	}

	public void setIsSticky(int isSticky) {
		this.isSticky = isSticky;
	}

	public boolean getIsSticky() {
		return isSticky == 1;
	}

	public void setIsEssence(int isEssence) {
		this.isEssence = isEssence;
	}

	public boolean getIsEssence() {
		return isEssence == 1;
	}

	public void setEssenceLevel(int essenceLevel) {
		this.essenceLevel = essenceLevel;
	}

	public int getEssenceLevel() {
		return this.essenceLevel;
	}

	public void setIsOrigin(int isOrigin) {
		this.isOrigin = isOrigin;
	}

	public boolean getIsOrigin() {
		return isOrigin == 1;
	}

	public List<PostsContentEntity> getConList() {
		// Returns the live list, so a caller's changes alter this post.
		return conList;
	}

	public List<RepliesItemEntity> getRepliesItemList() {
		return repliesItemList;
	}

	public void setRepliesItemList(List<RepliesItemEntity> repliesItemList) {
		// Stores the given list itself; later changes by the caller show up here.
		this.repliesItemList = repliesItemList;
	}

	public void setConList(List<PostsContentEntity> conList) {
		this.conList = conList;
	}

	public List<RelatedReplies> getRelatedRepliesList() {
		return relatedRepliesList;
	}

	public void setRelatedRepliesList(List<RelatedReplies> relatedRepliesList) {
		this.relatedRepliesList = relatedRepliesList;
	}

}
