package com.dalnolia.knowledge.widget;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class UpdateUserAvatar extends PopupWindow {

	public UpdateUserAvatar(Activity context, View.OnClickListener itemsOnClick) {
		throw new UnsupportedOperationException("issue 6");
	}
}
