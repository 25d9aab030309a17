/*
 * Keeps JSON text per thread ID in one SQLite table and pages through it newest first; rows can be
 * deleted by thread or all at once.
 */
package com.dalnolia.knowledge.db.biz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 旧版收藏: 每行一个帖子的 JSON 文本
 */
public class ThreadCollectDB extends SQLiteOpenHelper {
	private static final String TABLE = "collect";

	public ThreadCollectDB(Context context) {
		super(context, "collect.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (threadid INTEGER, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 第 from 至 to 条 (从 1 开始), 新的在前
	 */
	public ArrayList<String> getDataList(int from, int to) {
		ArrayList<String> list = new ArrayList<String>();
		// The limit is "offset,count" with from and to 1-based and inclusive: from=1, to=10 gives
		// "0,10", the first ten rows; from=11, to=20 gives "10,10".
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "json" }, null, null, null,
				null, "rowid DESC", (from - 1) + "," + (to - from + 1));
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public void deleteThread(int threadId) {
		getWritableDatabase().delete(TABLE, "threadid=?", new String[] { String.valueOf(threadId) });
	}

	public void clearThread() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
