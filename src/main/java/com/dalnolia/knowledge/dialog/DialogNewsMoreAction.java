/*
 * Shows a small menu for choosing the article's text size and applies the choice to an open
 * WebView. onCreate reads the stored size from UserManager and colours the matching option red,
 * leaving the other two in the normal menu colour. onClick stores the newly picked size and
 * repaints the three options the same way. It then runs the page's getTextSize() script and closes
 * the dialog. The options map in reverse: text_size_text_1 pairs with stored value 3 and
 * text_size_text_3 with value 1.
 */
package com.dalnolia.knowledge.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;

public class DialogNewsMoreAction extends Dialog implements
		android.view.View.OnClickListener {
	private Activity mActivity;
	private Button btnCancel;
	Button bigTextButton, middleTextButton, smallTextButton;
	TextView text_size_text_1, text_size_text_2, text_size_text_3;

	ThreadDetail_Base mItem;

	WebView mWebView;

	boolean hasCollected = false;

	/**
	 * Leaves mItem and mWebView unset; only the three-argument constructor supplies the WebView
	 * that onClick later calls into.
	 */
	public DialogNewsMoreAction(Activity context) {
		super(context);
		mActivity = context;
	}

	public DialogNewsMoreAction(Activity activity, ThreadDetail item,
			WebView mweb) {
		super(activity, R.style.MessageDialog);
		mActivity = activity;
		mItem = item;

		// Tapping outside the dialog closes it without changing the stored size.
		this.setCanceledOnTouchOutside(true);
		mWebView = mweb;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_window_news_more_action);
		btnCancel = (Button) this.findViewById(R.id.more_action_cancel_btn);
		btnCancel.setOnClickListener(this);

		text_size_text_1 = (TextView) this.findViewById(R.id.text_size_text_1);
		text_size_text_2 = (TextView) this.findViewById(R.id.text_size_text_2);
		text_size_text_3 = (TextView) this.findViewById(R.id.text_size_text_3);
		text_size_text_1.setOnClickListener(this);
		text_size_text_2.setOnClickListener(this);
		text_size_text_3.setOnClickListener(this);

		int textSize = UserManager.getUserManager(mActivity)
				.getUserSettingWordSize();
		// All three options are reset to the plain colour first, so exactly one ends up red when
		// the stored value is 1, 2 or 3, and none does for any other value.
		text_size_text_1.setTextColor(mActivity.getResources().getColor(
				R.color.pop_menu_item_text_color));
		text_size_text_2.setTextColor(mActivity.getResources().getColor(
				R.color.pop_menu_item_text_color));
		text_size_text_3.setTextColor(mActivity.getResources().getColor(
				R.color.pop_menu_item_text_color));

		if (textSize == 1) {
			text_size_text_3.setTextColor(mActivity.getResources().getColor(
					R.color.tab_text_red_press));
		} else if (textSize == 2) {
			text_size_text_2.setTextColor(mActivity.getResources().getColor(
					R.color.tab_text_red_press));
		} else if (textSize == 3) {
			text_size_text_1.setTextColor(mActivity.getResources().getColor(
					R.color.tab_text_red_press));
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.more_action_cancel_btn) {
			dismiss();
		} else if (id == R.id.text_size_text_1) {
			text_size_text_1.setTextColor(mActivity.getResources().getColor(
					R.color.tab_text_red_press));
			text_size_text_2.setTextColor(mActivity.getResources().getColor(
					R.color.pop_menu_item_text_color));
			text_size_text_3.setTextColor(mActivity.getResources().getColor(
					R.color.pop_menu_item_text_color));
			UserManager.getUserManager(mActivity).setUserSettingWordSize(3);
			// The new size is written to UserManager before the page's getTextSize() script is
			// run, so the setting already holds the choice when the page is prompted.
			mWebView.loadUrl("javascript:getTextSize()");

		} else if (id == R.id.text_size_text_2) {
			text_size_text_1.setTextColor(mActivity.getResources().getColor(
					R.color.pop_menu_item_text_color));
			text_size_text_2.setTextColor(mActivity.getResources().getColor(
					R.color.tab_text_red_press));
			text_size_text_3.setTextColor(mActivity.getResources().getColor(
					R.color.pop_menu_item_text_color));
			UserManager.getUserManager(mActivity).setUserSettingWordSize(2);
			mWebView.loadUrl("javascript:getTextSize()");

		} else if (id == R.id.text_size_text_3) {
			text_size_text_1.setTextColor(mActivity.getResources().getColor(
					R.color.pop_menu_item_text_color));
			text_size_text_2.setTextColor(mActivity.getResources().getColor(
					R.color.pop_menu_item_text_color));
			text_size_text_3.setTextColor(mActivity.getResources().getColor(
					R.color.tab_text_red_press));
			UserManager.getUserManager(mActivity).setUserSettingWordSize(1);
			mWebView.loadUrl("javascript:getTextSize()");
		}

		// Every click closes the dialog, so choosing a size takes a single tap; for the cancel
		// button this repeats the dismiss above.
		dismiss();
	}

}
