/*
 * XStream maps an "xml" root onto this class, reading the BaseInfo element into the header and the
 * ListContent element into the list of LayerBean entries, which starts empty.
 */
package com.dalnolia.knowledge.adapter;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

/**
 * 找律师列表实体
 */
@XStreamAlias("xml")
public class LayerListBean {

	@XStreamAlias("BaseInfo")
	private LayerHeadBean header;
	@XStreamAlias("ListContent")
	private ArrayList<LayerBean> arrayList = new ArrayList<LayerBean>(); 
	
	
	public ArrayList<LayerBean> getArrayList() {
		return arrayList;
	}
	public void setArrayList(ArrayList<LayerBean> arrayList) {
		this.arrayList = arrayList;
	}
	public LayerHeadBean getHeader() {
		return header;
	}
	public void setHeader(LayerHeadBean header) {
		this.header = header;
	}
}
