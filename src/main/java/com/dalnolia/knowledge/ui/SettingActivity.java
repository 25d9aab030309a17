/*
 * A settings screen whose rows either change a stored user preference directly (image loading and
 * word size) or open other screens through ActivityJumpControl. Preferences are read from and
 * written to UserManager, so the label and checkbox show the stored values. Logout calls the
 * server with the current token. Once any reply arrives, it clears the local user, announces the
 * change by broadcast, and hides its own button.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dalnolia.knowledge.dialog.DialogSetWord;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 设置: 字体大小, 仅WiFi加载图片, 修改密码, 关于, 应用推荐, 意见反馈, 退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SettingActivity";
	/**
	 * Indexed by the stored word size minus one: 1 is large, 2 medium and 3 small.
	 */
	private static final String[] WORD_SIZES = { "大号", "中号", "小号" };

	private UserManager um;
	private TextView wordSizeView;
	private View logoutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		AppManager.getAppManager().addActivity(this);
		um = UserManager.getUserManager(this);
		wordSizeView = (TextView) findViewById(R.id.setting_wordsize);
		showWordSize();
		CheckBox wifiImage = (CheckBox) findViewById(R.id.setting_wifi_image);
		// Shows the stored flag, and each toggle is saved at once with no confirm step.
		wifiImage.setChecked(um.getUserSettingImage());
		wifiImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				um.setUserSettingImage(isChecked);
			}
		});
		logoutBtn = findViewById(R.id.setting_logout);
		// Shown only when a user is stored at creation, so logout has a user to read.
		logoutBtn.setVisibility(um.getUser() == null ? View.GONE : View.VISIBLE);
		// One listener serves every row, and onClick dispatches on the view id.
		int[] ids = { R.id.back, R.id.setting_wordsize, R.id.setting_password, R.id.setting_about, R.id.setting_moreapp,
				R.id.setting_feedback, R.id.setting_logout };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	private void showWordSize() {
		// Expects a stored size from 1 to 3, so a value of 2 shows 中号.
		wordSizeView.setText("字体大小：" + WORD_SIZES[um.getUserSettingWordSize() - 1]);
	}

	@Override
	public void onClick(View v) {
		ActivityJumpControl jump = ActivityJumpControl.getInstance(this);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.setting_wordsize:
			DialogSetWord dialog = new DialogSetWord(this, "字体大小");
			dialog.setClickListener(new DialogSetWord.AbstractClickHandler() {
				@Override
				public void onOkClick() {
					// Re-reads the stored size so the label follows whatever the dialog saved.
					showWordSize();
				}
			});
			dialog.show();
			break;
		case R.id.setting_password:
			jump.gotoAlertPassworldActivity();
			break;
		case R.id.setting_about:
			jump.gotoAboutActivity();
			break;
		case R.id.setting_moreapp:
			jump.gotoMoreAppActivity();
			break;
		case R.id.setting_feedback:
			jump.gotoMyFeedActivity();
			break;
		case R.id.setting_logout:
			logout();
			break;
		}
	}

	private void logout() {
		User user = um.getUser();
		// The token is appended to the url without encoding.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, ApiConfig.URL_USER_LOGOUT_REQUEST + "?token="
				+ user.getUsertoken(), null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// 服务器上的令牌已失效或已注销, 本地都清除
				um.storeUser(null);
				// Sets the application-wide flag settingWantsRefresh, and the two broadcasts
				// announce the logout to any registered receivers.
				TieXueAndroidApplication.settingWantsRefresh = true;
				sendBroadcast(new Intent("cn.abel.action.broadcast"));
				sendBroadcast(new Intent("com.dalnolia.knowledge.action.APP_NOTICE"));
				logoutBtn.setVisibility(View.GONE);
				ToastUtil.showShortToast(SettingActivity.this, "已退出登录");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error nothing local is cleared, so the user stays logged in.
				ToastUtil.showShortToast(SettingActivity.this, "网络错误，退出失败");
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
