/*
 * Base for list row holders: the constructor keeps the data object and inflates the layout that
 * initLayout names.
 */
package com.dalnolia.knowledge.commontools;

import android.app.Activity;
import android.view.View;

/**
 * 列表项视图的持有者: 构造时载入 initLayout() 的布局, fillItem 填入第 index 项
 */
public abstract class AppendableListHolder {
	protected View mView;
	protected IListableObject mObject;

	public AppendableListHolder(Activity owner, IListableObject object) {
		mObject = object;
		// initLayout runs before the subclass constructor body, so it must not rely on subclass
		// fields.
		mView = owner.getLayoutInflater().inflate(initLayout(), null);
	}

	protected abstract int initLayout();

	protected abstract void fillItem(int index);
}
