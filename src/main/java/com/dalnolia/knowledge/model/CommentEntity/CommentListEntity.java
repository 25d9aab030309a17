/*
 * Holds one comment row as plain string fields with getters and setters. It is Serializable, so an
 * instance can be passed or stored whole. Every field, counts included, is kept as text, and only
 * the dig and comment count getters change what they return, turning a missing value into "0".
 */
package com.dalnolia.knowledge.model.CommentEntity;

import java.io.Serializable;

public class CommentListEntity implements Serializable {
	/**
	 * 列表的ID
	 */
	private String PostItemID;
	/**
	 * 该评论的主体
	 */
	private String PostID;
	/**
	 * 评论用户
	 */
	private String PostAuthor;
	/**
	 * 用户ID
	 */
	private String UserID;
	/**
	 * 标题
	 */
	private String Title;
	/**
	 * 发帖时间
	 */
	private String PostDate;
	
	/**
	 * 内容
	 */
	private String Body;
	/**
	 * 用户头像
	 */
	private String face;
	/**
	 * 表情描述
	 */
	private String Emoticon;
	/**
	 * 当前行数
	 */
	private String RowNumber;
	
	
	/**
	 * 顶的个数
	 */
	private String digNum;
	
	/**
	 * Comment count kept as text; read it through getCommentNum, which never returns null or an
	 * empty string.
	 */
	private String commentNum;
	
	public String getPostItemID() {
		return PostItemID;
	}
	public void setPostItemID(String postItemID) {
		PostItemID = postItemID;
	}
	public String getPostID() {
		return PostID;
	}
	public void setPostID(String postID) {
		PostID = postID;
	}
	public String getPostAuthor() {
		return PostAuthor;
	}
	public void setPostAuthor(String postAuthor) {
		PostAuthor = postAuthor;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getPostDate() {
		return PostDate;
	}
	public void setPostDate(String postDate) {
		PostDate = postDate;
	}
	public String getBody() {
		return Body;
	}
	public void setBody(String body) {
		Body = body;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getEmoticon() {
		return Emoticon;
	}
	public void setEmoticon(String emoticon) {
		Emoticon = emoticon;
	}
	public String getRowNumber() {
		return RowNumber;
	}
	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}

	public String getDigNum() {
		// Returns "0" when the stored value is null or empty, so callers can show or parse it
		// without a null check; any other text, even non-numeric, comes back unchanged.
		return digNum==null||"".equals(digNum)?"0":digNum;
	}
	public void setDigNum(String digNum) {
		this.digNum = digNum;
	}
	public String getCommentNum() {
		// Same rule as getDigNum: a null or "" count reads as "0", so a row where no count was set
		// shows "0".
		return commentNum==null||"".equals(commentNum)?"0":commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	@Override
	public String toString() {
		// Prints the raw fields, not the getters, so an unset digNum or commentNum shows here as
		// null even though the getters report "0".
		return "CommentListEntity [PostItemID=" + PostItemID + ", PostID="
				+ PostID + ", PostAuthor=" + PostAuthor + ", UserID=" + UserID
				+ ", Title=" + Title + ", PostDate=" + PostDate + ", Body="
				+ Body + ", face=" + face + ", Emoticon=" + Emoticon
				+ ", RowNumber=" + RowNumber + ", digNum=" + digNum
				+ ", commentNum=" + commentNum + "]";
	}
	
	
}
