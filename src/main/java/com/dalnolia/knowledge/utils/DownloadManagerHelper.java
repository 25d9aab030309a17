/*
 * Wraps the system DownloadManager for one APK file. The constructor builds a request saved under
 * the public Downloads directory, and startDown enqueues it and keeps its ID. registerReceiver
 * listens for completion broadcasts and opens the installer for the file once the matching ID
 * finishes.
 */
package com.dalnolia.knowledge.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 用系统下载管理器下载安装包到下载目录, 下载完成后打开安装
 */
public class DownloadManagerHelper {
	private static final String APK = "application/vnd.android.package-archive";

	private Context mContext;
	private DownloadManager mManager;
	private DownloadManager.Request mRequest;
	private String mFileName;
	/**
	 * Zero until startDown runs. It is read when the broadcast arrives, so registerReceiver may be
	 * called before or after startDown.
	 */
	private long mId;

	public DownloadManagerHelper(Context context, String url, String fileName, String title, String description) {
		mContext = context;
		mFileName = fileName;
		mManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		mRequest = new DownloadManager.Request(Uri.parse(url));
		mRequest.setTitle(title);
		mRequest.setDescription(description);
		mRequest.setMimeType(APK);
		mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
	}

	public void startDown() {
		mId = mManager.enqueue(mRequest);
	}

	public void registerReceiver() {
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Completion broadcasts for other downloads are ignored. The receiver stays
				// registered until its own ID arrives, then removes itself.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mId) {
					return;
				}
				mContext.unregisterReceiver(this);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
						mFileName)), APK);
				// Required because mContext may not be an Activity, and starting an activity from
				// a non-Activity context needs a new task.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(install);
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
