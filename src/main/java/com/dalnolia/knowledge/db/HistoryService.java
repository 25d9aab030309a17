/*
 * Same table and behavior as ContentService, kept in the separate history.db file.
 */
package com.dalnolia.knowledge.db;

import android.content.Context;

/**
 * 浏览历史, 与收藏同结构; insert 覆盖同一帖子
 */
public class HistoryService extends ContentService {

	public HistoryService(Context context) {
		super(context, "history.db");
	}
}
