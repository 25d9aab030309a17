/*
 * Wraps a ProgressDialog that shows a LoadingView as its whole content and forwards most calls
 * straight to it. The dialog appears as soon as the wrapper is built, so the static show helpers
 * only set text on a dialog that is already visible. Titles go to the ProgressDialog's own title,
 * while setMessage writes into the txtTitleName text inside the LoadingView.
 */
package com.dalnolia.knowledge.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.widget.LoadingView;

public class DialogProgress {
	private ProgressDialog pd;
	private TextView title;

	private Context context;
	private int theme;

	/**
	 * Leaves theme at 0, which makes the ProgressDialog use the context's default dialog theme.
	 */
	public DialogProgress(Context context) {
		this.context = context;
		init();
	}

	public DialogProgress(Context context, int theme) {
		this.context = context;
		this.theme = theme;
		init();
	}

	private void init() {
		pd = new ProgressDialog(context, theme);
		// The dialog is shown before the LoadingView is swapped in, so the ProgressDialog has
		// already built its own layout on first show and the custom view replaces it instead of
		// being overwritten.
		pd.show();
		LoadingView mLoadingView = new LoadingView(context);
		pd.setContentView(mLoadingView);
		title = (TextView) mLoadingView.findViewById(R.id.txtTitleName);
	}

	public static DialogProgress show(Context context, CharSequence title) {
		DialogProgress dialog = new DialogProgress(context);
		dialog.setTitle(title);
		return dialog;
	}

	public static DialogProgress show(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		DialogProgress dialog = new DialogProgress(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public void cancel() {
		pd.cancel();
	}

	public void dismiss() {
		pd.dismiss();
	}

	public boolean isShowing() {
		return pd.isShowing();
	}

	public void setCancelable(boolean flag) {
		pd.setCancelable(flag);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		pd.setCanceledOnTouchOutside(cancel);
	}

	public void setContentView(int layoutResID) {
		pd.setContentView(layoutResID);
	}

	public void setContentView(View view) {
		pd.setContentView(view);
	}

	public void setIndeterminate(boolean indeterminate) {
		pd.setIndeterminate(indeterminate);
	}

	public void setMax(int max) {
		pd.setMax(max);
	}

	public void setMessage(CharSequence message) {
		// Depends on init having found txtTitleName in the LoadingView; the text lands there, not
		// in the ProgressDialog message.
		title.setText(message);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		pd.setOnCancelListener(listener);
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		pd.setOnKeyListener(onKeyListener);
	}

	public void setProgress(int value) {
		pd.setProgress(value);
	}

	public void setProgressStyle(int style) {
		pd.setProgressStyle(style);
	}

	public void setTitle(CharSequence title) {
		pd.setTitle(title);
	}

	public void show() {
		pd.show();
	}
}
