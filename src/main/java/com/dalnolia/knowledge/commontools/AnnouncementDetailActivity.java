/*
 * Loads one court notice and shows it, switching between a loading view, a retry view and the
 * detail view by visibility. onCreate calls getData. The response either fills the three text
 * views and shows the detail, or calls showFail. Tapping the failure view hides it and runs
 * getData again.
 */
package com.dalnolia.knowledge.commontools;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 查看公告, extra "threadId" 为 NoticeID
 */
public class AnnouncementDetailActivity extends BaseActivity implements View.OnClickListener {
	private View loading, loadFail, detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement_detail);
		findViewById(R.id.back).setOnClickListener(this);
		loading = findViewById(R.id.view_loading);
		loadFail = findViewById(R.id.view_load_fail);
		loadFail.setOnClickListener(this);
		detail = findViewById(R.id.sv_gg_detail);
		getData();
	}

	private void getData() {
		// The notice id comes from the "threadId" extra, and type is always 1.
		String url = ApiConfig.URL_ANNOUNCE_DETAIL + "threadid=" + getIntent().getStringExtra("threadId") + "&type=1";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing "ret" reads as 1, so only an explicit 0 counts as success.
						if (JSONUtils.getInt(response, "ret", 1) != 0) {
							showFail();
							return;
						}
						// Only the first entry of the content array is shown.
						JSONObject gg = response.optJSONArray("content").optJSONObject(0);
						((TextView) findViewById(R.id.tv_gg_name)).setText(JSONUtils.getString(gg, "LegalPerson", ""));
						((TextView) findViewById(R.id.tv_gg_info)).setText("公告类型：" + JSONUtils.getString(gg, "NoticeTypeName", "")
								+ "\n公告法院：" + JSONUtils.getString(gg, "Court", "") + "\n发布时间：" + JSONUtils.getString(gg, "PubDate", ""));
						((TextView) findViewById(R.id.tv_gg_content)).setText(JSONUtils.getString(gg, "Content", ""));
						loading.setVisibility(View.GONE);
						detail.setVisibility(View.VISIBLE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showFail();
					}
				});
		// Caching is off, so each retry goes to the network instead of replaying a stored reply.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private void showFail() {
		loading.setVisibility(View.GONE);
		loadFail.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the failure view and the back button use this listener, so any other click means
		// back.
		if (v == loadFail) {
			loadFail.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			getData();
		} else {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return "AnnouncementDetailActivity";
	}
}
