/*
 * Signs the user in with a name and password typed on screen, and links to registration and to
 * another sign-in screen. login() checks that both fields are non-empty and sends them as
 * GB2312-encoded query parameters in a GET request. A progress dialog stays up until the response
 * or the error arrives. On success it fills a User from the whole response, stores it through
 * UserManager, broadcasts the change and closes the page.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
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
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.dao.UserDao;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 用户登录
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "UserLoginActivity";

	private EditText mName, mPassword;
	/**
	 * Set by each login() call and dismissed by whichever callback answers that request.
	 */
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		AppManager.getAppManager().addActivity(this);
		mName = (EditText) findViewById(R.id.login_name);
		mPassword = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_other).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_register:
			ActivityJumpControl.getInstance(this).gotoUserRegisterActivity();
			break;
		case R.id.login_other:
			ActivityJumpControl.getInstance(this).gotoOtherBingActivity();
			break;
		case R.id.login_btn:
			login();
			break;
		}
	}

	private void login() {
		String name = mName.getText().toString().trim();
		// Final because the success callback stores it. Like the name it is trimmed, so leading
		// and trailing spaces never reach the server.
		final String password = mPassword.getText().toString().trim();
		if (name.length() < 1) {
			new DialogAlert(this, "登录提示", "请输入用户名！").show();
			return;
		}
		if (password.length() < 1) {
			new DialogAlert(this, "登录提示", "请输入密码！").show();
			return;
		}
		String url;
		try {
			// Both values are percent-encoded from their GB2312 bytes; a space, for example,
			// becomes "+".
			url = ApiConfig.URL_USER_LOGIN_REQUEST + "?UserName=" + URLEncoder.encode(name, "GB2312") + "&Password="
					+ URLEncoder.encode(password, "GB2312");
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset is not treated as recoverable; it ends the call with an
			// unchecked exception.
			throw new RuntimeException(e);
		}
		mProgress = DialogProgress.show(this, "登录中...");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mProgress.dismiss();
				// A missing "ret" counts as failure. The server's "msg" is shown when present,
				// otherwise a default prompt.
				if (JSONUtils.getInt(response, "ret", 1) != 0) {
					new DialogAlert(UserLoginActivity.this, "登录提示", response.optString("msg", "登录失败，请重试！")).show();
					return;
				}
				// The User is filled from the top-level response. Token, password and login type
				// are then set by hand, so storeUser receives the complete record.
				User user = JsonPaser.getObjectDatas(User.class, response.toString());
				user.setUsertoken(UserDao.GetLoginUserToken(response));
				user.setPassword(password);
				user.setLoginType("1");
				UserManager.getUserManager(UserLoginActivity.this).storeUser(user);
				// Sent after the user is stored, so any receiver that reads UserManager sees the
				// new login.
				sendBroadcast(new Intent("cn.abel.action.broadcast"));
				ToastUtil.showShortToast(UserLoginActivity.this, "登录成功");
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgress.dismiss();
				new DialogAlert(UserLoginActivity.this, "登录提示", "网络错误").show();
			}
		});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
