/*
 * Keeps one lazily created SQLite helper for the channel.db database, and rebuilds the holder and
 * helper whenever the application instance returned by the application class changes. The helper
 * creates the channel table, with id, name, orderId and selected columns, the first time the
 * database file is opened.
 */
package com.dalnolia.knowledge.titlebar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalnolia.knowledge.TieXueAndroidApplication;

/**
 * 频道数据库的持有者, 依附于 TieXueAndroidApplication
 */
public class AppApplication {
	private static AppApplication mApp;
	private final Context mContext;
	private final SQLiteOpenHelper mSQLHelper;

	private AppApplication(Context context) {
		mContext = context;
		// Database version 1; SQLiteOpenHelper runs onCreate only when the database file does not
		// yet exist, so changing this statement does not alter an existing table.
		mSQLHelper = new SQLiteOpenHelper(context, "channel.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE channel (id INTEGER, name TEXT, orderId INTEGER, selected INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static AppApplication getApp() {
		Context context = TieXueAndroidApplication.getInstance();
		// 应用实例更换时 (如每个测试) 重建
		if (mApp == null || mApp.mContext != context) {
			// A new holder also means a new SQLiteOpenHelper, so callers should fetch the helper
			// through getApp rather than keep an old one.
			mApp = new AppApplication(context);
		}
		return mApp;
	}

	public SQLiteOpenHelper getSQLHelper() {
		return mSQLHelper;
	}
}
