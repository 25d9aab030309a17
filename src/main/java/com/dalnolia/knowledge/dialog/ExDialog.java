/*
 * A list screen that browses the file system. It starts at the directory named by the Intent's
 * data path, or at external storage if that path is not a directory. Entries are sorted, with a
 * trailing slash on directories; tapping a directory lists it, and tapping a file returns it as
 * the result and closes.
 */
package com.dalnolia.knowledge.dialog;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * 选择文件: 列出目录 (Intent 的 data), 点目录进入, 点文件返回它的 file:/// Uri
 */
public class ExDialog extends ListActivity {
	/**
	 * Holds the current listing; list positions index straight into it.
	 */
	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Intent must carry data; only its path is used.
		File dir = new File(getIntent().getData().getPath());
		// "/sdcard" 即外部存储
		showDir(dir.isDirectory() ? dir : Environment.getExternalStorageDirectory());
	}

	private void showDir(File dir) {
		setTitle(dir.getPath());
		files = dir.listFiles();
		// listFiles returns null when a directory cannot be read, so an empty array keeps the list
		// and clicks working.
		files = files == null ? new File[0] : files;
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (files[position].isDirectory()) {
			showDir(files[position]);
		} else {
			// 调用方去掉前8个字符 "file:///" 后 URL 解码作路径, 所以其后接编码的绝对路径
			setResult(RESULT_OK, new Intent().setData(Uri.parse("file:///" + Uri.encode(files[position].getAbsolutePath(), "/"))));
			finish();
		}
	}
}
