/*
 * Builds in code a white horizontal row: a spinner, then a dark-grey 16 sp wait message, padded by
 * 16 dp on every side and centred vertically.
 */
package com.dalnolia.knowledge.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnolia.knowledge.R;

/**
 * Content of the progress dialog: a spinner and one line of text (R.id.txtTitleName).
 */
public class LoadingView extends LinearLayout {

	public LoadingView(Context context) {
		super(context);
		// 16 dp in pixels, e.g. 32 px at density 2.0. It is used for the outer padding and for the
		// gap between the spinner and the text.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(pad, pad, pad, pad);
		setBackgroundColor(Color.WHITE);
		addView(new ProgressBar(context));
		TextView text = new TextView(context);
		// The id lets findViewById locate the text so the default message can be replaced.
		text.setId(R.id.txtTitleName);
		text.setText("请稍候...");
		text.setTextColor(Color.DKGRAY);
		text.setTextSize(16);
		text.setPadding(pad, 0, 0, 0);
		addView(text);
	}
}
