/*
 * Contract for a page of list items read by index, with the current page kept apart from the total
 * page count.
 */
package com.dalnolia.knowledge.model.baseEntity;

public interface IListableObject {
	public Object getObject(int index);
	public int getCount();
	public int getCurrentPage();
	public void setCurrPage(int num);
	public int getPageCount();
}
