/*
 * Caches text responses as files under an offline folder, with separate "list" and "content"
 * subfolders, named after the URL with ':', '/', '.' and '?' replaced by '_'. The save methods
 * create the folder if needed, delete an existing file, then write the text plus a newline. The
 * read methods load the whole file as UTF-8 and return an empty string on any error. Instances
 * come from the shared lazy getInstance or from the public constructor.
 */
package com.dalnolia.knowledge.commontools;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;

import com.dalnolia.knowledge.utils.CommonUtil;

public class OffLine {

	/**
	 * Created on the first getInstance call and kept; the context from that first call is used for
	 * every later caller.
	 */
	private static OffLine mInstance = null;
	Context mContext = null;
	Bundle mData = null;

	private OffLine(Context context) {
		mContext = context;
	}

	public OffLine(Context context, Bundle initData) {
		mContext = context;
		mData = initData;
	}

	public static OffLine getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new OffLine(context);
		}
		return mInstance;
	}

	public boolean getListFileIsExist(String url) {

		String filePath = getOffLineList() + getFormatUrl(url);
		File offLineFile = new File(filePath);
		return offLineFile.exists();
	}

	public boolean getContentFileIsExist(String url) {

		String filePath = getOffLineContent() + getFormatUrl(url);
		File offLineFile = new File(filePath);
		return offLineFile.exists();
	}

	public void setListOffLineSave(String url, String conent) {
		String filePath = getOffLineList() + getFormatUrl(url);
		File offLineFile = new File(filePath);
		File offLineDir = new File(getOffLineList());
		// mkdirs lets the first save succeed when the cache folders do not exist yet.
		if (!offLineDir.exists()) {
			offLineDir.mkdirs();
		}
		if (offLineFile.exists()) {
			offLineFile.delete();
		}
		BufferedWriter bw;
		try {
			// Write errors are swallowed, so callers get no signal that a save failed.
			bw = new BufferedWriter(new FileWriter(offLineFile));
			// A null conent throws NullPointerException here, which this catch does not handle.
			bw.write(conent, 0, conent.length());
			// A trailing newline is added, so the text read back ends with a line break.
			bw.newLine();
			bw.close();
		} catch (IOException e) {
		}

	}

	public void setContentOffLineSave(String url, String conent) {
		String filePath = getOffLineContent() + getFormatUrl(url);
		File offLineFile = new File(filePath);
		File offLineDir = new File(getOffLineContent());
		if (!offLineDir.exists()) {
			offLineDir.mkdirs();
		}
		if (offLineFile.exists() && offLineFile.isFile()
				&& offLineFile.delete()) {
			offLineFile.delete();
		}
		BufferedWriter bw;
		try {
			bw = new BufferedWriter(new FileWriter(offLineFile));
			bw.write(conent, 0, conent.length());
			bw.newLine();
			bw.close();
		} catch (IOException e) {
		}

	}

	public String getListOffLine(String url) {
		String fileName = getOffLineList() + getFormatUrl(url);
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			// The buffer is sized by available(), and the whole file is decoded as UTF-8.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, HTTP.UTF_8);
			fin.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// A missing file or a read error gives "", so use the matching exists check to tell an
		// absent entry from an empty one.
		return res;
	}

	public String getContentOffLine(String url) {
		String fileName = getOffLineContent() + getFormatUrl(url);
		String res = "";
		try {
			FileInputStream fin = new FileInputStream(fileName);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, HTTP.UTF_8);
			fin.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return res;
	}

	private String getFormatUrl(String url) {
		return url.replace(':', '_').replace('/', '_').replace('.', '_')
				.replace('?', '_');
	}

	public boolean getSdCardIsExist() {
		// True only when external storage reports MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public String getOffLineDir() {
		// The path is the CommonUtil root plus Constants.offLine_file plus "/offline/"; the list
		// and content folders sit below it.
		return CommonUtil.getRootFilePath() + Constants.offLine_file
				+ "/offline" + "/";
	}

	public String getOffLineList() {
		return getOffLineDir() + "list" + "/";
	}

	public String getOffLineContent() {
		return getOffLineDir() + "content" + "/";
	}
}
