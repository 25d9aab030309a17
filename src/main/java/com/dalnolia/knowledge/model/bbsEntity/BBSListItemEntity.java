/*
 * Maps one Thread element of a list response onto fields through XStream aliases, each alias equal
 * to its field name. XStream converts each element's text to the field's Java type. So ThreadID,
 * ViewCount, PostCount, IsSecret, AdviceType, AdviceStatus and isok expect integer text,
 * IsContactPublic expects boolean text, and the rest stay strings. The class is Serializable, so a
 * parsed item can be handed on whole.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * 列表的每一项实体
 */
@XStreamAlias("Thread")
public class BBSListItemEntity implements Serializable{
	/**
	 * 文章的ID
	 */
	@XStreamAlias("ThreadID")
	private int ThreadID;
	/**
	 * 文章的标题
	 */
	@XStreamAlias("Title")
	private String Title;
	/**
	 * 文章作者名称
	 */
	@XStreamAlias("AuthorName")
	private String AuthorName;
	/**
	 * 文章作者的ID
	 */
	@XStreamAlias("AuthorID")
	private String AuthorID;
	/**
	 * 文章发布时间
	 */
	@XStreamAlias("PubDate")
	private String PubDate;
	/**
	 * 文章被浏览数
	 */
	@XStreamAlias("ViewCount")
	private int ViewCount;
	/**
	 * 文章被回复数
	 */
	@XStreamAlias("PostCount")
	private int PostCount;
	/**
	 * 发帖人是否允许向外公开
	 */
	@XStreamAlias("IsContactPublic")
	private boolean IsContactPublic;
	/**
	 * 该文章是否是密文
	 */
	@XStreamAlias("IsSecret")
	private int IsSecret;
	/**
	 * 文章的类别
	 */
	@XStreamAlias("AdviceType")
	private int AdviceType;
	/**
	 * 文章状态
	 */
	@XStreamAlias("AdviceStatus")
	private int AdviceStatus;
	/**
	 * 悬赏金额
	 */
	@XStreamAlias("RewardMoneySum")
	private String RewardMoneySum;
	/**
	 * 悬赏金额的单位
	 */
	@XStreamAlias("RewardMoneyType")
	private String RewardMoneyType;
	/**
	 * 被删除则1 否则为0
	 */
	@XStreamAlias("isok")
	private int isok;
	public int getThreadID() {
		return ThreadID;
	}
	public void setThreadID(int threadID) {
		ThreadID = threadID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getAuthorName() {
		return AuthorName;
	}
	public void setAuthorName(String authorName) {
		AuthorName = authorName;
	}
	public String getAuthorID() {
		return AuthorID;
	}
	public void setAuthorID(String authorID) {
		AuthorID = authorID;
	}
	public String getPubDate() {
		return PubDate;
	}
	public void setPubDate(String pubDate) {
		PubDate = pubDate;
	}
	public int getViewCount() {
		return ViewCount;
	}
	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}
	public int getPostCount() {
		return PostCount;
	}
	public void setPostCount(int postCount) {
		PostCount = postCount;
	}
	/**
	 * The boolean getter adds the is prefix on top of the field name IsContactPublic, which gives
	 * isIsContactPublic.
	 */
	public boolean isIsContactPublic() {
		return IsContactPublic;
	}
	public void setIsContactPublic(boolean isContactPublic) {
		IsContactPublic = isContactPublic;
	}
	/**
	 * IsSecret is an int flag, unlike the boolean IsContactPublic, and its getter returns the raw
	 * number without mapping it.
	 */
	public int getIsSecret() {
		return IsSecret;
	}
	public void setIsSecret(int isSecret) {
		IsSecret = isSecret;
	}
	public int getAdviceType() {
		return AdviceType;
	}
	public void setAdviceType(int adviceType) {
		AdviceType = adviceType;
	}
	public int getAdviceStatus() {
		return AdviceStatus;
	}
	public void setAdviceStatus(int adviceStatus) {
		AdviceStatus = adviceStatus;
	}
	/**
	 * The reward amount and its unit are kept as unparsed strings; no arithmetic happens here, so
	 * formatting is left to the caller.
	 */
	public String getRewardMoneySum() {
		return RewardMoneySum;
	}
	public void setRewardMoneySum(String rewardMoneySum) {
		RewardMoneySum = rewardMoneySum;
	}
	public String getRewardMoneyType() {
		return RewardMoneyType;
	}
	public void setRewardMoneyType(String rewardMoneyType) {
		RewardMoneyType = rewardMoneyType;
	}
	/**
	 * Returned unfiltered: items flagged 1 still appear in any list holding them unless the caller
	 * skips them.
	 */
	public int getIsok() {
		return isok;
	}
	public void setIsok(int isok) {
		this.isok = isok;
	}
	

}
