/*
 * A daily check-in screen for the stored user. With no user, it opens the login screen and closes
 * before loading its layout. getSignInfo fetches today's status and fills the info text. The sign
 * button sends a check-in request, and when the server returns ret 0 it calls getSignInfo again so
 * the rank and counts update. Both requests carry the user's token and share one error listener
 * that only shows a toast.
 */
package com.dalnolia.knowledge.ui;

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
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.net.volley.NetApiVolleyRequestUserSignInfo;
import com.dalnolia.knowledge.net.volley.SimpleResult;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 每日签到
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SignActivity";

	private User user;
	private TextView infoView;

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtil.showShortToast(SignActivity.this, "网络错误");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = UserManager.getUserManager(this).getUser();
		if (user == null) {
			ActivityJumpControl.getInstance(this).gotoUserLoginActivity();
			finish();
			// The return means the views and requests below never run without a user.
			return;
		}
		setContentView(R.layout.activity_sign);
		infoView = (TextView) findViewById(R.id.sign_info);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.sign_btn).setOnClickListener(this);
		getSignInfo();
	}

	private void getSignInfo() {
		TieXueAndroidApplication.getInstance().mQueue.add(new NetApiVolleyRequestUserSignInfo(new Response.Listener<SimpleResult>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(SimpleResult result) {
				// On failure, the server's message replaces the info text.
				if (!result.isSuc()) {
					infoView.setText(result.getMsg());
					return;
				}
				Map<String, Object> info = (Map<String, Object>) result.getObjectContent();
				// Builds three lines from the map. With istodaysign 1, rank 5, haskeepdays 3 and
				// total 120, it reads 今日已签到，第5位, then 已连续签到3天, then 今日共120人签到. Any other
				// istodaysign value shows 今日未签到 without a rank.
				infoView.setText(((Integer) info.get("istodaysign") == 1 ? "今日已签到，第" + info.get("rank") + "位" : "今日未签到")
						+ "\n已连续签到" + info.get("haskeepdays") + "天\n今日共" + info.get("total") + "人签到");
			}
		}, errorListener, user.getUsertoken()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiConfig.URL_USER_SIGN_REQUEST + "?token="
				+ user.getUsertoken(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The server's msg is shown whether the check-in worked or not.
				ToastUtil.showShortToast(SignActivity.this, response.optString("msg"));
				if (JSONUtils.getInt(response, "ret", 1) == 0) {
					// Refreshes the status only on ret 0. A missing ret defaults to 1 and counts
					// as failure.
					getSignInfo();
				}
			}
		}, errorListener);
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
