/*
 * Signs the user in through a third-party account. Each of the three platform buttons starts an
 * OAuth request through the shared social service. A successful authorization yields a uid, which
 * bind turns into a login request to the server. On ret 0 the response becomes a User with login
 * type "2", which is stored through UserManager; a broadcast is then sent and the screen closes.
 * Every failure shows a toast or dialog and leaves the screen open. onActivityResult passes
 * results on so the SDK can finish authorizations that return through an activity result.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONObject;

/**
 * 第三方登录: 授权后以第三方账号注册(或再次登录)
 */
public class OtherBindingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "OtherBindingActivity";

	/**
	 * Uses the application-wide service object, not one created per screen.
	 */
	private UMSocialService mController = TieXueAndroidApplication.umSocialService_Share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_binding);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.other_sina).setOnClickListener(this);
		findViewById(R.id.other_tencent).setOnClickListener(this);
		findViewById(R.id.other_qq).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.other_sina) {
			oauth(SHARE_MEDIA.SINA);
		} else if (v.getId() == R.id.other_tencent) {
			oauth(SHARE_MEDIA.TENCENT);
		} else if (v.getId() == R.id.other_qq) {
			oauth(SHARE_MEDIA.QQ);
		}
	}

	private void oauth(SHARE_MEDIA platform) {
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle, or a missing or empty uid, counts as a failed authorization.
				String uid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(uid)) {
					ToastUtil.showShortToast(OtherBindingActivity.this, "授权失败");
				} else {
					// The account name is the platform's toString in lower case, an underscore and
					// the uid; for a platform string "X" and uid "42" it is "x_42".
					bind(platform.toString().toLowerCase() + "_" + uid, uid);
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastUtil.showShortToast(OtherBindingActivity.this, "授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.showShortToast(OtherBindingActivity.this, "授权取消，未登录");
			}
		});
	}

	private void bind(String name, String uid) {
		// The uid goes into the URL twice, inside UserName and as Password, and loginType=2
		// matches the login type stored on success.
		String url = ApiConfig.POST_THIRDLOGIN_INFO + "UserName=" + name + "&Password=" + uid + "&loginType=2";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Only ret 0 goes on; otherwise the server's msg, or a default text, appears in a
				// dialog and the screen stays open.
				if (JSONUtils.getInt(response, "ret", 1) != 0) {
					new DialogAlert(OtherBindingActivity.this, "登录提示", response.optString("msg", "登录失败，请重试！")).show();
					return;
				}
				User user = JsonPaser.getObjectDatas(User.class, response.toString());
				// Matches the loginType=2 sent in the request.
				user.setLoginType("2");
				UserManager.getUserManager(OtherBindingActivity.this).storeUser(user);
				// Sent only after the user has been stored.
				sendBroadcast(new Intent("cn.abel.action.broadcast"));
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				new DialogAlert(OtherBindingActivity.this, "登录提示", "网络错误").show();
			}
		});
		// Caching is off, so a login reply is never served from cache.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the handler for this request code; when none is registered the result is left
		// alone.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
