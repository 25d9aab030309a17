package com.dalnolia.knowledge.commontools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 随应用发布的地区库 (表 city)
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		throw new UnsupportedOperationException("issue 8");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		throw new UnsupportedOperationException("issue 8");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		throw new UnsupportedOperationException("issue 8");
	}
}
