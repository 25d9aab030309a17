/*
 * Posts a reply to one thread. It reads the current user and the thread ID when created. send then
 * checks the text and builds a GET URL with the token and body encoded in GB2312. It shows a
 * progress dialog while the request is queued. On ret 0 the caller is told through the result code
 * and the screen closes. Any other ret, or a network error, shows a toast and keeps the typed text
 * for another try.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 回复帖子 (floor 0) 或楼层, 成功后返回 resultCode 2, 帖子页重新加载
 */
public class PostReplyActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "PostReplyActivity";
	private EditText et_body;
	private TextView tv_back, tv_send;
	private User mUser;
	private int mThreadID;
	private DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_reply);
		// Read once here; send uses its token, so a user must be signed in before this screen
		// opens.
		mUser = UserManager.getUserManager(this).getUser();
		mThreadID = getIntent().getIntExtra("threadid", 0);
		// A missing title extra is shown as empty text.
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.reply_thread_title)).setText(title == null ? "" : title);
		et_body = (EditText) findViewById(R.id.reply_body);
		tv_back = (TextView) findViewById(R.id.back);
		tv_send = (TextView) findViewById(R.id.reply_send);
		tv_back.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_back) {
			finish();
		} else if (v == tv_send) {
			send();
		}
	}

	private void send() {
		// Trimmed first, so text made only of spaces counts as empty and is rejected.
		String body = et_body.getText().toString().trim();
		if ("".equals(body)) {
			ToastUtil.showShortToast(this, "评论内容不能为空!");
			return;
		}
		String url;
		try {
			// Token and body are percent-encoded as GB2312. postid is fixed at 0, and title and
			// emoticon are sent empty.
			url = ApiConfig.URL_REPLY_PINGLUN + "usertoken=" + URLEncoder.encode(mUser.getUsertoken(), "gb2312")
					+ "&threadid=" + mThreadID + "&postid=0&body=" + URLEncoder.encode(body, "gb2312")
					+ "&title=&emoticon=";
		} catch (UnsupportedEncodingException e) {
			// Only reached if the charset is unsupported; the method then returns without a
			// request or a message.
			return;
		}
		mProgress = DialogProgress.show(this, "提交中...");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						// Both callbacks dismiss the dialog first, so it closes however the
						// request ends.
						mProgress.dismiss();
						if (JSONUtils.getInt(response, "ret", 1) == 0) {
							ToastUtil.showShortToast(PostReplyActivity.this, "评论成功");
							// Set before finish, so the caller receives result code 2.
							setResult(2);
							finish();
						} else {
							ToastUtil.showShortToast(PostReplyActivity.this, "评论失败,请稍候重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mProgress.dismiss();
						ToastUtil.showShortToast(PostReplyActivity.this, "评论失败,请稍候重试");
					}
				});
		// Caching is off, so each send reaches the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
