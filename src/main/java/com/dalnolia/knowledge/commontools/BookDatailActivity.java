/*
 * Shows a lawyer's detail card built only from Intent extras: name, author line, good-review rate,
 * comment count, the text before the first underscore of the address extra, and the join date.
 * Nothing is fetched, so the card is only as complete as the extras the caller puts in; a missing
 * address extra would fail at the split.
 */
package com.dalnolia.knowledge.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.base.BaseActivity;

/**
 * 律师详情, 内容全部来自律师列表传入的 extras
 */
public class BookDatailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_datail);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.title)).setText("律师详情");
		findViewById(R.id.back).setOnClickListener(this);
		// address is the raw locate "<地址>_<lat>-<lon>_<vip>"
		((TextView) findViewById(R.id.book_datail_text)).setText(intent.getStringExtra("bookName") + "律师\n"
				+ intent.getStringExtra("authorName") + "\n好评率" + intent.getStringExtra("goodComm") + "%  评论"
				+ intent.getStringExtra("commNum") + "\n地址：" + intent.getStringExtra("address").split("_")[0]
				+ "\n入驻时间：" + intent.getStringExtra("createDate"));
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click simply closes the screen.
		finish();
	}

	@Override
	protected String getPageTag() {
		return "BookDatailActivity";
	}
}
