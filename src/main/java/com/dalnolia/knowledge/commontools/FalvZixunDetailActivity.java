/*
 * Shows one consultation. Title and info line come from Intent extras; then a GET by postID fills
 * the body text, a row of thumbnails and the answer list. The reply is GB2312 JSON: a nonzero ret
 * puts its msg in the body instead, and a network failure puts a retry notice there.
 */
package com.dalnolia.knowledge.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 咨询详情: 问题、附图与律师解答
 */
public class FalvZixunDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled later by the response callback; all three are bound in onCreate before the request
	 * starts.
	 */
	private TextView contentView;
	private LinearLayout imagesView, answersView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_falvzixun_detail);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.title)).setText("咨询详情");
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.zixun_detail_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.zixun_detail_info)).setText(intent.getStringExtra("author") + "  "
				+ intent.getStringExtra("date") + "  回复" + intent.getIntExtra("viewCount", 0));
		contentView = (TextView) findViewById(R.id.zixun_detail_content);
		imagesView = (LinearLayout) findViewById(R.id.zixun_detail_images);
		answersView = (LinearLayout) findViewById(R.id.zixun_detail_answers);
		// Runs last so the container views are bound before the callback can use them; a missing
		// postID extra requests post 0.
		getData(intent.getIntExtra("postID", 0));
	}

	private void getData(int postID) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ApiConfig.GetUrlBBSLDetailPost("postID", "" + postID), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Body bytes are decoded as GB2312 before JSON parsing.
					JSONObject json = new JSONObject(new String(responseBody, "GB2312"));
					if (json.getInt("ret") != 0) {
						contentView.setText(json.getString("msg"));
						return;
					}
					contentView.setText(json.getString("Content"));
					JSONArray images = json.getJSONArray("Images");
					// 96dp in pixels, e.g. 192 px on a density-2.0 screen; each thumbnail is a
					// center-cropped square of that size.
					int size = (int) (96 * getResources().getDisplayMetrics().density);
					for (int i = 0; i < images.length(); i++) {
						ImageView image = new ImageView(FalvZixunDetailActivity.this);
						image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imagesView.addView(image);
						// The view is added first and the loader fills it asynchronously from the
						// URL string.
						ImageLoader.getInstance().displayImage(images.getString(i), image);
					}
					JSONArray posts = json.getJSONArray("Posts");
					for (int i = 0; i < posts.length(); i++) {
						JSONObject post = posts.getJSONObject(i);
						addAnswer(post.getString("AuthorName") + "  " + post.getString("PubDate") + "\n" + post.getString("Content"));
					}
					// An empty Posts array still leaves a visible placeholder answer.
					if (posts.length() == 0) {
						addAnswer("暂无解答");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				contentView.setText("加载失败,请稍后重试");
			}
		});
	}

	/**
	 * Appends one padded text row to the answers container; called once per answer, or once for
	 * the placeholder.
	 */
	private void addAnswer(String text) {
		TextView answer = new TextView(this);
		answer.setPadding(24, 24, 24, 24);
		answer.setText(text);
		answersView.addView(answer);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected String getPageTag() {
		return "FalvZixunDetailActivity";
	}
}
