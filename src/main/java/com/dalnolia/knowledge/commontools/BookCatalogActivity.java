/*
 * Lists a book's chapters and opens one on tap. Subclasses override url, onItem and rowText to
 * reuse the same load-and-list flow. onCreate reads bookID and the title from the intent, sets the
 * tap listener and calls getData. The reply replaces items and builds one row per item with
 * rowText. The tap handler looks up items at the tapped position, so rows and items must stay in
 * the same order.
 */
package com.dalnolia.knowledge.commontools;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 法律著作的章节目录 (bbs/gettree.aspx?bookid=); 点击章节进入该章法条. 法条页 (BookCommonListActivity) 带 chapterid 共用此页.
 */
public class BookCatalogActivity extends BaseActivity implements View.OnClickListener {
	protected int bookID;
	protected ListView listView;
	/**
	 * Empty until a reply arrives; before then the list has no adapter, so no taps reach it.
	 */
	protected JSONArray items = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_catalog);
		// A missing extra gives book 0.
		bookID = getIntent().getIntExtra("bookID", 0);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.book_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItem(items.optJSONObject(position));
			}
		});
		getData();
	}

	protected String url() {
		return ApiConfig.URL_BBS_DISCUZ_REQUEST + "?bookid=" + bookID;
	}

	protected void onItem(JSONObject chapter) {
		// Passes the chapter's title and id along with this book's id.
		ActivityJumpControl.getInstance(this).gotoBookCommonList(chapter.optString("title"), bookID, chapter.optInt("id"));
	}

	protected String rowText(JSONObject item) {
		return item.optString("title");
	}

	private void getData() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A missing "ret" reads as 0 here and counts as success; any other value shows the
				// server's "msg".
				if (response.optInt("ret") != 0) {
					Toast.makeText(BookCatalogActivity.this, response.optString("msg"), 1000).show();
					return;
				}
				items = response.optJSONArray("items");
				String[] rows = new String[items.length()];
				for (int i = 0; i < rows.length; i++) {
					rows[i] = rowText(items.optJSONObject(i));
				}
				listView.setAdapter(new ArrayAdapter<String>(BookCatalogActivity.this, android.R.layout.simple_list_item_1, rows));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(BookCatalogActivity.this, "加载失败,请稍后重试", 1000).show();
			}
		});
		// Caching is off, so reopening the screen fetches fresh data.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener.
		finish();
	}

	@Override
	protected String getPageTag() {
		return "BookCatalogActivity";
	}
}
