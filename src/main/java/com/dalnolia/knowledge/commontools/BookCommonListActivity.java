/*
 * Reuses the catalog screen for one chapter: it narrows the parent's request by the chapterID
 * extra, shows each row as title over content, and ignores taps.
 */
package com.dalnolia.knowledge.commontools;

import org.json.JSONObject;

/**
 * 一章的法条与内容 (bbs/gettree.aspx?bookid=&chapterid=)
 */
public class BookCommonListActivity extends BookCatalogActivity {

	@Override
	protected String url() {
		// A missing chapterID extra yields 0, so the query then ends in chapterid=0.
		return super.url() + "&chapterid=" + getIntent().getIntExtra("chapterID", 0);
	}

	@Override
	protected void onItem(JSONObject article) {
	}

	@Override
	protected String rowText(JSONObject article) {
		return article.optString("title") + "\n" + article.optString("content");
	}

	@Override
	protected String getPageTag() {
		return "BookCommonListActivity";
	}
}
