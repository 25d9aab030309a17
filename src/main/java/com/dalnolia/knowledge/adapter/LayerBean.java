/*
 * Holds one lawyer entry read from XML, with every value kept as a string. The class alias maps
 * the "Layer" element to this type. There are getters but no setters, so values arrive only by
 * direct field access such as XStream's.
 */
package com.dalnolia.knowledge.adapter;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * 律师列表项, 元素名同字段名
 */
@XStreamAlias("Layer")
public class LayerBean {
	private String Id;
	private String Name;
	private String PhoneNo;
	private String GoodMark;
	private String CommentNum;
	private String Locate;
	private String ImageUrl;
	private String Address;
	private String CreateDate;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public String getGoodMark() {
		return GoodMark;
	}

	public String getCommentNum() {
		return CommentNum;
	}

	public String getLocate() {
		return Locate;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public String getAddress() {
		return Address;
	}

	public String getCreateDate() {
		return CreateDate;
	}
}
