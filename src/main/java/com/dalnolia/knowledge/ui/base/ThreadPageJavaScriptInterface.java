package com.dalnolia.knowledge.ui.base;

import android.app.Activity;
import android.webkit.WebView;

import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;

public class ThreadPageJavaScriptInterface {

	public ThreadPageJavaScriptInterface(Activity activity, WebView webView, ThreadDetail thread, String fromWhere) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void getData_Reply() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void maodian() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void uninitAudio() {
		throw new UnsupportedOperationException("issue 4");
	}
}
