/*
 * Shows the case-progress screen, a WebView whose address comes from a JSON endpoint. onCreate
 * sets the title and back button, then calls getData. getData shows a progress dialog and queues a
 * Volley GET. The response callback decodes the "Url" field on a background thread. That thread
 * posts message 0 to load the page or 1 to show a failure toast. The handler acts on the main
 * thread, and both Volley callbacks dismiss the dialog.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class AJJDActivity extends BaseActivity implements View.OnClickListener {
	private WebView web;
	private static final String TAG = "AJJDActivity";
	private String url_ajjd;
	private TextView back;
	private TextView title;
	private DialogProgress mProgress;

	/**
	 * Built with no Looper during field initialization, so it runs on the thread creating the
	 * activity, the main thread. WebView calls stay there even though decoding happens elsewhere.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				web.loadUrl(url_ajjd);
				break;
			case 1:
				ToastUtil.showShortToast(AJJDActivity.this,
						"加载失败,请稍后重试");
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajjd);
		title = (TextView) findViewById(R.id.title);
		title.setText("案件进度");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		web = (WebView) findViewById(R.id.web_ajjd);
		getData();
	}

	private void getData() {
		mProgress = DialogProgress.show(this, "加载中...");
		String url = "http://api.lawapp.example/Servers/JudicialProcessSearch.aspx";
		Log.i(TAG,"案件跟踪:"+url);
		JsonObjectRequest jsonrequestCase = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final JSONObject tj = response;
						// url_ajjd is written on this thread and read by the handler only after
						// message 0 is posted.
						new Thread() {
							public void run() {
								url_ajjd = JSONUtils.getString(tj, "Url", "");
								if (!"".equals(url_ajjd)) {
									try {
										// Percent-decodes with the gb2312 charset, for example
										// "%41" becomes "A". An unsupported charset sends message
										// 1 instead of loading.
										url_ajjd = URLDecoder.decode(url_ajjd, "gb2312");
										Log.i(TAG,"解析出来的地址:"+url_ajjd);
										mHandler.sendEmptyMessage(0);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
										mHandler.sendEmptyMessage(1);
									}
								} else {
									mHandler.sendEmptyMessage(1);
								}
								super.run();
							}
						}.start();
						// Runs right after the thread starts, so the dialog can close before
						// decoding finishes or the page begins loading.
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse failures from Volley show the same toast as an empty
						// "Url".
						mHandler.sendEmptyMessage(1);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(jsonrequestCase);

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}

	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
