/*
 * Adds to the base listable contract a factory for a fresh empty instance.
 */
package com.dalnolia.knowledge.commontools;

/**
 * 可分页列表, 可新建同类的空列表
 */
public interface IListableObject extends com.dalnolia.knowledge.model.baseEntity.IListableObject {
	public IListableObject getNewObject();
}
