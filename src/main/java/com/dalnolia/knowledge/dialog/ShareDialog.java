package com.dalnolia.knowledge.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;

public class ShareDialog extends Dialog {

	public ShareDialog(Activity activity, ThreadDetail item, WebView mweb) {
		super(activity);
		throw new UnsupportedOperationException("issue 4");
	}
}
