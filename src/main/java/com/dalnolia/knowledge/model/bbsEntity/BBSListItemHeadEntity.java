package com.dalnolia.knowledge.model.bbsEntity;

/**
 * 咨询列表的 <BaseInfo>, 无子元素
 */
public class BBSListItemHeadEntity {
}
