/*
 * Changes the stored user's password. With no stored user, it opens the login screen and closes
 * before loading its layout. onClick checks that the old and new passwords are not empty and that
 * the new one matches the repeat. It then sends the user name and the old and new passwords as
 * gb2312-encoded GET parameters. On ret 0 the new password is written into the stored user and the
 * screen closes; otherwise a dialog shows the server message or a network error.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 修改密码: 以原密码登录并带上新密码
 */
public class UserAlertPassworldAcitvity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UserAlertPassworldAcitvity";

	private User user;
	private EditText mOld, mNew, mRepeat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = UserManager.getUserManager(this).getUser();
		if (user == null) {
			ActivityJumpControl.getInstance(this).gotoUserLoginActivity();
			finish();
			return;
		}
		setContentView(R.layout.activity_user_alert_passworld);
		mOld = (EditText) findViewById(R.id.alert_old);
		mNew = (EditText) findViewById(R.id.alert_new);
		mRepeat = (EditText) findViewById(R.id.alert_repeat);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.alert_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		String old = mOld.getText().toString().trim();
		final String password = mNew.getText().toString().trim();
		// The checks run in order and stop at the first failure, so each tap shows at most one
		// alert.
		if (old.length() < 1) {
			new DialogAlert(this, "修改密码", "请输入原密码！").show();
		} else if (password.length() < 1) {
			new DialogAlert(this, "修改密码", "请输入新密码！").show();
		} else if (!password.equals(mRepeat.getText().toString().trim())) {
			new DialogAlert(this, "修改密码", "两次输入密码不一致！").show();
		} else {
			String url;
			try {
				url = ApiConfig.URL_USER_ALERTPWD_REQUEST + "?UserName=" + URLEncoder.encode(user.getUserName(), "GB2312") + "&Password="
						+ URLEncoder.encode(old, "GB2312") + "&NewPassword=" + URLEncoder.encode(password, "GB2312");
			} catch (UnsupportedEncodingException e) {
				// An encoding failure is rethrown unchecked instead of sending a request.
				throw new RuntimeException(e);
			}
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Any ret other than 0, including a missing ret that defaults to 1, is a
					// failure. The server's msg is shown, with a fixed text if it has none.
					if (JSONUtils.getInt(response, "ret", 1) != 0) {
						new DialogAlert(UserAlertPassworldAcitvity.this, "修改密码", response.optString("msg", "修改失败，请重试！")).show();
						return;
					}
					// The stored credentials change only after the server accepts the new
					// password.
					user.setPassword(password);
					UserManager.getUserManager(UserAlertPassworldAcitvity.this).storeUser(user);
					ToastUtil.showShortToast(UserAlertPassworldAcitvity.this, "密码修改成功");
					finish();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					new DialogAlert(UserAlertPassworldAcitvity.this, "修改密码", "网络错误").show();
				}
			});
			request.setShouldCache(false);
			TieXueAndroidApplication.getInstance().mQueue.add(request);
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
