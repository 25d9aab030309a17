package com.dalnolia.knowledge.utils;

import android.content.Context;

public class DownloadManagerHelper {

	public DownloadManagerHelper(Context context, String url, String fileName, String title, String description) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void startDown() {
		throw new UnsupportedOperationException("issue 6");
	}

	public void registerReceiver() {
		throw new UnsupportedOperationException("issue 6");
	}
}
