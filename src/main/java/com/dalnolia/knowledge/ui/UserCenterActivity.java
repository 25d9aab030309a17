/*
 * Shows the signed-in user's name and verification status, and sends each row tap to another
 * screen. onCreate reads the stored user and gives every row one shared click listener. Each
 * onResume fetches the verification record from the server, stores it through UserManager and
 * keeps it in rzInfo. onClick reads rzInfo to decide what the status row opens, so that row does
 * nothing until a fetch has succeeded.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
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
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 用户中心: 认证状态, 我的帖子/回复/好友/消息/提醒, 签到
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UserCenterActivity";

	/**
	 * Read once in onCreate. Its user ID is appended to the status URL on every fetch.
	 */
	private User user;
	/** 服务器上的认证信息 */
	private User rzInfo;
	private TextView rzView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		AppManager.getAppManager().addActivity(this);
		user = UserManager.getUserManager(this).getUser();
		((TextView) findViewById(R.id.center_name)).setText(user.getUserName());
		rzView = (TextView) findViewById(R.id.center_rz);
		// Only the ids listed here reach onClick. A row added to the layout needs its id added
		// here before it reacts to taps.
		int[] ids = { R.id.back, R.id.center_rz, R.id.center_mypost, R.id.center_myreply, R.id.center_myfriend, R.id.center_mymsg,
				R.id.center_sysmsg, R.id.center_mynotice, R.id.center_sign };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetched on every resume, not once, so the label is refreshed whenever the user comes
		// back to this page.
		getRzInfo();
	}

	private void getRzInfo() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiConfig.URL_GETRZINFO + user.getUserID(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing "ret" defaults to 1, so a response without it counts as a
						// failure. rzInfo and the label then keep their earlier values.
						if (JSONUtils.getInt(response, "ret", 1) != 0) {
							ToastUtil.showShortToast(UserCenterActivity.this, "获取认证信息失败");
							return;
						}
						// Only the first element of the "content" array is used.
						rzInfo = JsonPaser.getObjectDatas(User.class, response.optJSONArray("content").optJSONObject(0).toString());
						UserManager.getUserManager(UserCenterActivity.this).storeRzInfo(rzInfo);
						String type = rzInfo.getUserType();
						// User type takes priority over audit state. Type "1" or "6" shows a
						// verified label whatever the audit state. Otherwise audit state "1" shows
						// under review, "2" shows rejected, and any other value, null included,
						// shows the not-verified prompt.
						if ("1".equals(type)) {
							rzView.setText("认证律师");
						} else if ("6".equals(type)) {
							rzView.setText("认证法官");
						} else if ("1".equals(rzInfo.getAdutingState())) {
							rzView.setText("认证审核中");
						} else if ("2".equals(rzInfo.getAdutingState())) {
							rzView.setText("认证未通过，点击重新提交");
						} else {
							rzView.setText("未认证，点击认证");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showShortToast(UserCenterActivity.this, "获取认证信息失败");
					}
				});
		// Caching is off, so each visit asks the server instead of reusing an earlier answer.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		ActivityJumpControl jump = ActivityJumpControl.getInstance(this);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.center_rz:
			// Taps are ignored before the first successful fetch, and while the user is verified
			// or under review. These are the same cases whose labels invite no action.
			if (rzInfo == null || "1".equals(rzInfo.getUserType()) || "6".equals(rzInfo.getUserType())
					|| "1".equals(rzInfo.getAdutingState())) {
				break;
			}
			// A rejected application reopens RenZhengActivity with the earlier record and its
			// audited user type, so it can be resubmitted. Every other case starts
			// Go2RenZhengActicity.
			if ("2".equals(rzInfo.getAdutingState())) {
				Intent intent = new Intent(this, RenZhengActivity.class);
				intent.putExtra("fromwhere", "UserCenterActivity");
				intent.putExtra("usertype", rzInfo.getAdutingUserType());
				intent.putExtra("rzInfo", rzInfo);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, Go2RenZhengActicity.class));
			}
			break;
		case R.id.center_mypost:
			jump.gotoMyPostActivity();
			break;
		case R.id.center_myreply:
			jump.gotoMyReplyActivity();
			break;
		case R.id.center_myfriend:
			jump.gotoMyFirendActivity();
			break;
		case R.id.center_mymsg:
			jump.gotoMyMsgActivity();
			break;
		case R.id.center_sysmsg:
			jump.gotoSysMsgActivity();
			break;
		case R.id.center_mynotice:
			jump.gotoMyNoticeActivity();
			break;
		case R.id.center_sign:
			jump.gotoMySignActivity();
			break;
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
