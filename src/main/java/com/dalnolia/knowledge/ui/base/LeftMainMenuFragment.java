/*
 * Builds the side menu's personal-center panel and sends each tap to a screen, the share dialog or
 * a phone call. onCreateView must run first: initView sets mActivity, binds every view and
 * registers a broadcast receiver, and only then can initUserData read them. initUserData picks the
 * logged-in or logged-out panel from the stored User and starts getUserData. That request copies
 * type, face and Gold into the stored User, then posts to the handler, which re-runs setUserHead
 * on the main thread. The broadcast, or the application's settingWantsRefresh flag checked in
 * onResume, re-runs initUserData.
 */
package com.dalnolia.knowledge.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.alipay.AlipayActivity;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.commontools.MyProfitMainActivity;
import com.dalnolia.knowledge.dialog.ShareAppDialog;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.MyCollectNewActivity;
import com.dalnolia.knowledge.ui.MyConsultListActivity;
import com.dalnolia.knowledge.ui.MyHistyoyActivity;
import com.dalnolia.knowledge.ui.SettingActivity;
import com.dalnolia.knowledge.ui.UserCenterActivity;
import com.dalnolia.knowledge.ui.UserLoginActivity;
import com.dalnolia.knowledge.ui.UserRegisterActivity;
import com.dalnolia.knowledge.utils.CommonUtil;
import com.dalnolia.knowledge.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.apache.http.Header;
import org.json.JSONObject;

public class LeftMainMenuFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "LeftMainMenuFragment";

	/**
	 * Set only in initView from getActivity; every intent, UserManager lookup and toast uses it,
	 * so none of them may run before onCreateView.
	 */
	private Activity mActivity;

	private TextView registerBtn;
	private TextView loginBtn;

	private TextView topBackView;
	private TextView topTitleView;

	private LinearLayout userLinearView;
	private ImageView userImageView;

	private RelativeLayout myCenterInfo;

	private LinearLayout unloginLinear;

	private LinearLayout mySettingLayout;
	private LinearLayout myProfitLayout;
	private LinearLayout myConsultLayout;
	private LinearLayout myCollectLayout;
	private LinearLayout myCommonUtilLayout;
	private LinearLayout myHistroyLayout;
	private LinearLayout mySharetoFriendLayout;
	private LinearLayout myOnlinePay;
	private LinearLayout myKefu;

	private TextView userName;
	private TextView userTypeView;


	private TextView goldTipView;
	private TextView goldView;
	private TextView myconsultView;

	/**
	 * Stays null until setOnLeftMainMenuClickListener is called; OnClick checks for null and
	 * forwards nothing until then.
	 */
	private OnLeftMainMenuClickListener listener;

	/**
	 * Copied from the application's static field in onCreateView; if that is null,
	 * initPopupWindow_Share inflates it once and keeps it for later shares.
	 */
	FrameLayout pop_window_share_view = null;

	private String userType;
	/**
	 * Reloaded from UserManager by setUserHead and initUserData; the
	 * personal_login_account/relative_login branch of onClick reads this cached copy rather than
	 * doing a fresh lookup.
	 */
	private User user;

	/**
	 * Avatar options: memory and disk caching, RGB_565 at 2 bytes per pixel, no scaling, and the
	 * old image stays in the view while the new one loads.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false)
			.considerExifParams(false).build();

	/**
	 * Created with the fragment, registered in initView and unregistered in onDestroy.
	 */
	MyBroadcastReciver myBroadcastReciver = new MyBroadcastReciver();

	@Override
	public void onClick(View view) {
		// Dispatch on the tapped view's id; a tap whose id matches no branch does nothing.
		if (view.getId() == R.id.mysetting) {
			Intent intent = new Intent(mActivity, SettingActivity.class);
			mActivity.startActivity(intent);
		} else if (view.getId() == R.id.user_login) {
			Intent loginintent = new Intent(mActivity, UserLoginActivity.class);
			mActivity.startActivity(loginintent);
		} else if (view.getId() == R.id.user_register) {
			Intent registerIntent = new Intent(mActivity,
					UserRegisterActivity.class);
			mActivity.startActivity(registerIntent);
		} else if (view.getId() == R.id.myhistroy) {
			Intent historyintent = new Intent(mActivity,
					MyHistyoyActivity.class);
			mActivity.startActivity(historyintent);
		} else if (view.getId() == R.id.mycollect) {
			Intent collectintent = new Intent(mActivity,
					MyCollectNewActivity.class);
			mActivity.startActivity(collectintent);
		} else if (view.getId() == R.id.myshare) {
			initPopupWindow_Share();
		} else if (view.getId() == R.id.personal_login_account
				|| view.getId() == R.id.relative_login) {
			// Without a cached user or token the tap is ignored, whereas the myconsult branch
			// sends such a user to the login screen.
			if (user == null || TextUtils.isEmpty(user.getUsertoken())) {
				return;
			}
			Intent centerintent = new Intent(mActivity, UserCenterActivity.class);
			mActivity.startActivity(centerintent);
		} else if (view.getId() == R.id.myconsult) {
			// This local hides the field and comes from a fresh UserManager lookup.
			User user = UserManager.getUserManager(mActivity).getUser();
			if (null == user || TextUtils.isEmpty(user.getUsertoken())) {
				Intent loginintent1 = new Intent(mActivity,
						UserLoginActivity.class);
				mActivity.startActivity(loginintent1);
			} else {
				Intent consultIntent = new Intent(mActivity,
						MyConsultListActivity.class);
				mActivity.startActivity(consultIntent);
			}
		} else if (view.getId() == R.id.onlinepay) {
			Intent onlinePayIntent = new Intent(mActivity, AlipayActivity.class);
			mActivity.startActivity(onlinePayIntent);
		}
		else if (view.getId() == R.id.myprofit) {
			Intent myProfitIntent = new Intent(mActivity,
					MyProfitMainActivity.class);
			startActivity(myProfitIntent);

		} else if (view.getId() == R.id.mykefu) {
			// ACTION_CALL places the call without a dialer prompt; the platform requires the
			// CALL_PHONE permission for this, otherwise startActivity throws a SecurityException.
			Intent kefuIntent = new Intent(Intent.ACTION_CALL);
			kefuIntent.setData(Uri.parse("tel:01000000000"));
			startActivity(kefuIntent);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_left_main_menu, null);
		// Reuses the application-wide share view, so the dialog's content is built at most once
		// while that field stays set.
		pop_window_share_view = TieXueAndroidApplication.pop_window_share_view;
		initView(v);
		initUserData();
		return v;
	}

	private void initView(View v) {
		mActivity = getActivity();
		topBackView = (TextView) v.findViewById(R.id.back);
		topTitleView = (TextView) v.findViewById(R.id.title);
		userLinearView = (LinearLayout) v
				.findViewById(R.id.personal_login_account);
		userImageView = (ImageView) v
				.findViewById(R.id.setting_user_header_imgview);
		myCenterInfo = (RelativeLayout) v.findViewById(R.id.relative_login);
		unloginLinear = (LinearLayout) v.findViewById(R.id.linear_unlogin);
		mySettingLayout = (LinearLayout) v.findViewById(R.id.mysetting);
		myProfitLayout = (LinearLayout) v.findViewById(R.id.myprofit);
		myConsultLayout = (LinearLayout) v.findViewById(R.id.myconsult);
		myCollectLayout = (LinearLayout) v.findViewById(R.id.mycollect);
		myCommonUtilLayout = (LinearLayout) v
				.findViewById(R.id.mycommonutilty);
		myHistroyLayout = (LinearLayout) v.findViewById(R.id.myhistroy);
		mySharetoFriendLayout = (LinearLayout) v.findViewById(R.id.myshare);
		myOnlinePay = (LinearLayout) v.findViewById(R.id.onlinepay);
		myKefu = (LinearLayout) v.findViewById(R.id.mykefu);
		loginBtn = (TextView) v.findViewById(R.id.user_login);
		registerBtn = (TextView) v.findViewById(R.id.user_register);
		userName = (TextView) v.findViewById(R.id.user_login_name);
		userTypeView = (TextView) v.findViewById(R.id.isconfirmed);

		goldTipView = (TextView) v.findViewById(R.id.user_goldtip);
		goldView = (TextView) v.findViewById(R.id.user_gold);

		myconsultView = (TextView) v.findViewById(R.id.personal_myconsult_text);

		// Hides the back control and sets the header title, as the menu is a root screen.
		topBackView.setVisibility(View.GONE);
		topTitleView.setText("个人中心");


		userLinearView.setOnClickListener(this);
		myCenterInfo.setOnClickListener(this);
		mySettingLayout.setOnClickListener(this);
		myProfitLayout.setOnClickListener(this);
		myConsultLayout.setOnClickListener(this);
		myCollectLayout.setOnClickListener(this);
		// Only this row uses OnClick instead of this fragment, so its tap goes to the outer
		// listener as position 4 and is never handled by onClick above.
		myCommonUtilLayout.setOnClickListener(new OnClick());
		myHistroyLayout.setOnClickListener(this);
		mySharetoFriendLayout.setOnClickListener(this);
		myKefu.setOnClickListener(this);
		myOnlinePay.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		// Listens for the custom action that MyBroadcastReciver handles by reloading the panel.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.abel.action.broadcast");
		mActivity.registerReceiver(myBroadcastReciver, intentFilter);
	}

	@Override
	public void onResume() {
		// The flag is cleared before reloading, so one set triggers one reload; setUserHead still
		// runs on every resume.
		if (TieXueAndroidApplication.settingWantsRefresh) {
			TieXueAndroidApplication.settingWantsRefresh = false;
			initUserData();
		}
		setUserHead();
		super.onResume();
	}

	/**
	 * Applies the stored user's avatar, balance and role. Types "0" or "Member" hide the badge and
	 * profit row; "1" shows a lawyer badge; "6" shows a judge badge and the profit row and hides
	 * online pay. Any other type, or an empty type or gold value, leaves those views as they were.
	 */
	private void setUserHead() {
		user = UserManager.getUserManager(mActivity).getUser();
		if (user != null && !TextUtils.isEmpty(user.getFace())) {
			ImageLoader.getInstance().displayImage(user.getFace(),
					userImageView, options);
		} else {
			userImageView
					.setImageResource(R.drawable.right_nav_default_portrait);
		}
		if (user != null && !TextUtils.isEmpty(user.getGold())) {
			goldView.setText(user.getGold() + "元");
		}
		if (user != null && !TextUtils.isEmpty(user.getUserType())) {
			userType = user.getUserType();
			// userType cannot be empty here, because the isEmpty check above already failed for
			// empty values.
			if (userType.equals("0") || userType.equals("Member")) {
				userTypeView.setVisibility(View.INVISIBLE);
				goldTipView.setText("我的余额：");
				myconsultView.setText("我的咨询");
				myProfitLayout.setVisibility(View.GONE);
			} else if (userType.equals("1")) {
				userTypeView.setVisibility(View.VISIBLE);
				userTypeView.setText("认证律师");
				myconsultView.setText("我的解答");
				myProfitLayout.setVisibility(View.GONE);
			} else if (userType.equals("6")) {
				userTypeView.setVisibility(View.VISIBLE);
				userTypeView.setText("认证法官");
				myconsultView.setText("我的解答");
				myProfitLayout.setVisibility(View.VISIBLE);
				// Example: a logged-in user of type "6" first gets online pay VISIBLE from
				// initUserData, then this line hides it, because initUserData calls setUserHead
				// afterwards.
				myOnlinePay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A non-null stored User counts as logged in here; the token is not checked. Otherwise only
	 * the logged-out panel with login and register buttons shows.
	 */
	private void initUserData() {
		user = UserManager.getUserManager(mActivity).getUser();
		if (user != null) {
			myCenterInfo.setVisibility(View.VISIBLE);
			unloginLinear.setVisibility(View.GONE);
			myOnlinePay.setVisibility(View.VISIBLE);
			userName.setText(user.getUserName());
			setUserHead();
			// setUserHead shows the stored values at once; this request later replaces them with
			// the server's values.
			getUserData();
		} else {
			myCenterInfo.setVisibility(View.GONE);
			unloginLinear.setVisibility(View.VISIBLE);
			myOnlinePay.setVisibility(View.GONE);
		}
	}

	/**
	 * GET with the user id in the query string (params stays empty). Any exception while handling
	 * the response, or a failed request, posts message 1. If ret is not 0, nothing is stored or
	 * shown.
	 */
	private void getUserData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		String url = "https://app.lawhelp.example/user/PersonCenter.aspx"
				+ "?userid=" + user.getUserID();

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The body is decoded as GB2312; an unsupported charset or invalid JSON ends
					// in the catch below.
					String result = new String(responseBody, "gb2312");
					Log.i(TAG, "url:http://app.lawhelp.example/user/PersonCenter.aspx"
							+ "?userid="
							+ user.getUserID() + " 用户信息:" + result);
					JSONObject outer = new JSONObject(result);

					int ret = outer.getInt("ret");
					if (ret == 0) {
						// Only the first element of content is read; an empty array makes get(0)
						// throw, which leads to the failure toast.
						JSONObject inner = (JSONObject) (outer
								.getJSONArray("content").get(0));
						String UserType = inner.getString("UserType");
						String face = inner.getString("face");
						String Gold = inner.getString("Gold");

						// Merges into a fresh lookup of the stored user and saves it, so later
						// setUserHead calls read the new type, face and Gold.
						User user = UserManager.getUserManager(mActivity)
								.getUser();
						user.setUserType(UserType);
						user.setFace(face);
						user.setGold(Gold);
						UserManager.getUserManager(mActivity).storeUser(user);
						// The UI is updated through the handler instead of directly from this
						// callback.
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Receives an integer position code for a tapped menu row; the codes are those chosen in
	 * OnClick.
	 */
	public interface OnLeftMainMenuClickListener {
		public void onClick(int position);
	}

	/**
	 * Maps row ids to positions: login 6, consult 14, setting 5, collect 3, common utility 4,
	 * history 2, share 8. The checks are separate ifs, but each compares against a different
	 * view's id.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "点击了设置");
			if (listener != null) {
				if (v.getId() == loginBtn.getId()) {
					listener.onClick(6);
				}

				if (v.getId() == myConsultLayout.getId()) {

					listener.onClick(14);
				}

				if (v.getId() == mySettingLayout.getId()) {

					listener.onClick(5);
				}
				if (v.getId() == myCollectLayout.getId()) {

					listener.onClick(3);
				}
				if (v.getId() == myCommonUtilLayout.getId()) {

					listener.onClick(4);
				}
				if (v.getId() == myHistroyLayout.getId()) {

					listener.onClick(2);
				}
				if (v.getId() == mySharetoFriendLayout.getId()) {

					listener.onClick(8);
				}
			}
		}

	}

	public void setOnLeftMainMenuClickListener(
			OnLeftMainMenuClickListener onLeftMainMenuClickListener) {
		this.listener = onLeftMainMenuClickListener;
	}

	/**
	 * Message 0 re-applies the stored user to the views; message 1 shows the failure toast; other
	 * codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setUserHead();
				break;
			case 1:
				ToastUtil.showShortToast(mActivity, "更新信息失败,请稍后重试");
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onDestroy() {

		// Pairs with the registerReceiver call in initView.
		mActivity.unregisterReceiver(myBroadcastReciver);

		super.onDestroy();
	}

	class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is in the registered filter; the check re-confirms it before
			// reloading.
			if (intent.getAction().equals("cn.abel.action.broadcast")) {
				initUserData();

			}
		}

	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * Opens the share dialog at the bottom, full width, and reuses one content view.
	 */
	private void initPopupWindow_Share() {
		Dialog shareAppDialog = new ShareAppDialog(mActivity);
		Window localWindow = shareAppDialog.getWindow();
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// y comes from the second value returned by CommonUtil.getDeviceWH, with x fixed at 0.
		int[] deviceWH = CommonUtil.getDeviceWH(mActivity);
		layoutParams.x = 0;
		layoutParams.y = deviceWH[1];
		localWindow.setAttributes(layoutParams);
		// Inflated only when neither the application nor an earlier share supplied the view; the
		// result is kept in the field.
		if (pop_window_share_view == null)
			pop_window_share_view = (FrameLayout) LayoutInflater.from(mActivity)
					.inflate(R.layout.pop_window_news_share_action, null);

		shareAppDialog.setContentView(pop_window_share_view);
		Window localWindow1 = shareAppDialog.getWindow();

		// Set after setContentView: the window spans the full width and is only as tall as its
		// content.
		localWindow1.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		shareAppDialog.show();

	}

}
