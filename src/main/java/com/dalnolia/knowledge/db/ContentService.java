/*
 * Stores threads as JSON rows tagged with thread ID and type in one SQLite table. insert replaces
 * any row with the same ID and type, so through it each pair appears once. Reads by type rebuild
 * ThreadDetail_Base objects, newest first. Subclasses reuse the schema under another file name.
 */
package com.dalnolia.knowledge.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏: 每行一个帖子 (threadid, type 11/12/13, toJson 文本), 新的在前
 */
public class ContentService extends SQLiteOpenHelper {
	private static final String TABLE = "content";

	public ContentService(Context context) {
		this(context, "content.db");
	}

	/**
	 * Lets a subclass choose the database file; the schema version stays 1.
	 */
	protected ContentService(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (threadid INTEGER, type INTEGER, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(ThreadDetail_Base thread) throws JSONException {
		SQLiteDatabase db = getWritableDatabase();
		// Delete then insert moves an existing thread to a new, highest rowid, so saving it again
		// brings it to the top of queries by type.
		db.delete(TABLE, "threadid=? AND type=?",
				new String[] { String.valueOf(thread.getThreadID()), String.valueOf(thread.getType()) });
		ContentValues cv = new ContentValues();
		cv.put("threadid", thread.getThreadID());
		cv.put("type", thread.getType());
		cv.put("json", thread.toJson().toString());
		db.insert(TABLE, null, cv);
	}

	public int getCountByNewsId(int threadId) {
		// Counts rows for the ID across all types, so any nonzero result means the thread is
		// stored under some type.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "threadid=?",
				new String[] { String.valueOf(threadId) });
	}

	public void deleteByContentID(int threadId) {
		// Removes the thread under every type.
		getWritableDatabase().delete(TABLE, "threadid=?", new String[] { String.valueOf(threadId) });
	}

	public void deleteByContentType(int type) {
		getWritableDatabase().delete(TABLE, "type=?", new String[] { String.valueOf(type) });
	}

	public List<ThreadDetail_Base> queryByListContentByType(int type) throws JSONException {
		List<ThreadDetail_Base> list = new ArrayList<ThreadDetail_Base>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "json" }, "type=?",
				new String[] { String.valueOf(type) }, null, null, "rowid DESC");
		try {
			while (c.moveToNext()) {
				// A row that fails to parse ends the query with JSONException; finally still
				// closes the cursor.
				list.add(ThreadDetail_Base.parse(new JSONObject(c.getString(0))));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
