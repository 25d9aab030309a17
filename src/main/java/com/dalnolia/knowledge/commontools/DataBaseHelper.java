/*
 * Opens a SQLite database that ships in assets. The first time, the constructor copies the asset
 * of the same name into the app's database directory, so SQLiteOpenHelper then opens the copied
 * file; the schema hooks stay empty because that file already holds the tables.
 */
package com.dalnolia.knowledge.commontools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 随应用发布的地区库 (表 city): 首次打开时从 assets 复制
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		File file = context.getDatabasePath(name);
		// The copy runs only when the file is absent, so later constructions reuse the existing
		// file and an updated asset is never recopied.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				// Any read or write error leaves the constructor as an unchecked exception.
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
