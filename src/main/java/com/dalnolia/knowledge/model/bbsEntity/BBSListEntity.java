/*
 * Root of an XStream-mapped list response: the xml element holds a BaseInfo header and a
 * ListContent list of thread items, bound to the two fields by their aliases.
 */
package com.dalnolia.knowledge.model.bbsEntity;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("xml")
public class BBSListEntity {
	@XStreamAlias("BaseInfo")
	private BBSListItemHeadEntity BaseInfo;
	/**
	 * Starts as an empty list, so getListContent is non-null until setListContent replaces it.
	 */
	@XStreamAlias("ListContent")
	private ArrayList<BBSListItemEntity> ListContent = new ArrayList<BBSListItemEntity>();
	public BBSListItemHeadEntity getBaseInfo() {
		return BaseInfo;
	}
	public void setBaseInfo(BBSListItemHeadEntity baseInfo) {
		BaseInfo = baseInfo;
	}
	public ArrayList<BBSListItemEntity> getListContent() {
		return ListContent;
	}
	public void setListContent(ArrayList<BBSListItemEntity> listContent) {
		ListContent = listContent;
	}
	
}
