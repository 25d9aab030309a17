/*
 * Keeps one row per thread ID, written by add and tested by isThreadHistoryed.
 */
package com.dalnolia.knowledge.db.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 已读帖子, 用于列表标题置灰
 */
public class ThreadHistoryDB extends SQLiteOpenHelper {
	private static final String TABLE = "history";

	public ThreadHistoryDB(Context context) {
		super(context, "thread_history.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (threadid INTEGER PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void add(int threadId, String json) {
		ContentValues cv = new ContentValues();
		cv.put("threadid", threadId);
		cv.put("json", json);
		// threadid is the primary key, so adding a thread again replaces its JSON instead of
		// adding a row.
		getWritableDatabase().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		// The helper is closed after each write; the next call reopens the database.
		close();
	}

	public boolean isThreadHistoryed(int threadId) {
		// True once add has stored the ID, whatever JSON went with it.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "threadid=?",
				new String[] { String.valueOf(threadId) }) > 0;
	}
}
