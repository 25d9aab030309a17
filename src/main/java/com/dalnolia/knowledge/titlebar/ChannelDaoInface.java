/*
 * Declares cache storage for ChannelItem records: add one record, update, delete, read one or list
 * many using SQL-style where clauses and argument arrays, or clear the feed table.
 */
package com.dalnolia.knowledge.titlebar;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	boolean addCache(ChannelItem channelItem);
	boolean updateCache(ContentValues cv, String whereClause,
			String[] whereArgs);
	boolean deleteCache(String whereClause, String[] whereArgs);
	void clearFeedTable();
	Map<String, String> viewCache(String selection, String[] selectionArgs);
	List<Map<String, String>> listCache(String selection, String[] selectionArgs);
}
