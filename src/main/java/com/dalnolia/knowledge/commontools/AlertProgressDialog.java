/*
 * A ProgressDialog whose showProgress only calls show; it adds nothing else.
 */
package com.dalnolia.knowledge.commontools;

import android.app.ProgressDialog;
import android.content.Context;

public class AlertProgressDialog extends ProgressDialog {

	public AlertProgressDialog(Context context) {
		super(context);
	}

	public void showProgress() {
		show();
	}
}
