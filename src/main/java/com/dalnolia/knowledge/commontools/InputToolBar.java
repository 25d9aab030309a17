package com.dalnolia.knowledge.commontools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

/**
 * 提问页的图片工具条: 拍照或选取至多 count 张图片
 */
public class InputToolBar {

	public InputToolBar(Activity owner, View holder, int count) {
		throw new UnsupportedOperationException("issue 8");
	}

	public Bitmap getPhotoBitmap() {
		throw new UnsupportedOperationException("issue 8");
	}

	public Bitmap getPhoto2Bitmap() {
		throw new UnsupportedOperationException("issue 8");
	}

	public void getBitmapFile(int requestCode, int resultCode, Intent data) {
		throw new UnsupportedOperationException("issue 8");
	}
}
