/*
 * Inflates the avatar-source layout into a PopupWindow that is full width and as tall as its
 * content. It wires the three buttons to a single click listener supplied by the caller, which
 * tells them apart by view id.
 */
package com.dalnolia.knowledge.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalnolia.knowledge.R;

/**
 * 选择照片来源的底部弹框: 拍照, 相册, 取消; 点击交给调用者处理
 */
public class UpdateUserAvatar extends PopupWindow {

	public UpdateUserAvatar(Activity context, View.OnClickListener itemsOnClick) {
		// The final true makes the popup focusable, so it receives key events such as Back while
		// it is shown.
		super(LayoutInflater.from(context).inflate(R.layout.update_user_avatar, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		View view = getContentView();
		view.findViewById(R.id.capture_pic_bt).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.select_pic_bt).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.close_update_avatar).setOnClickListener(itemsOnClick);
	}
}
