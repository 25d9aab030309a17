/*
 * Sets up process-wide state when the app starts and holds values the screens share. onCreate
 * stores the instance that getInstance returns and creates the Volley queue that screens reach
 * through getInstance().mQueue. It then reads the version from the package info, starts the image
 * loader, and registers a receiver for the APP_NOTICE action. That receiver rewrites the five
 * unread counters on every broadcast and refreshes the main screen's badge when that view exists.
 */
package com.dalnolia.knowledge;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalnolia.knowledge.ui.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The application: request queue, version, image loader and the counters shared by the screens.
 */
public class TieXueAndroidApplication extends Application {

	/**
	 * Null until onCreate runs; after that it is this process's Application object.
	 */
	private static TieXueAndroidApplication mInstance;

	public RequestQueue mQueue;

	public static String appVersionName = "";
	public static int appVersionCode;

	public static UMSocialService umSocialService_Share = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	public static boolean settingWantsRefresh;

	public static int mNoticeReplyCount;
	public static int mNoticeAboutMeCount;
	public static int mNoticeNewTHreadCount;
	public static int mMsgMyCount;
	public static int mMsgSysCount;

	public static FrameLayout pop_window_share_view;
	public static FrameLayout pop_window_more_action_view;

	public static TieXueAndroidApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mQueue = Volley.newRequestQueue(this);
		// A failed lookup is ignored and start-up goes on, leaving appVersionName as "" and
		// appVersionCode as 0.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersionName = info.versionName;
			appVersionCode = info.versionCode;
		} catch (Exception e) {
		}
		// 每个进程只有一个 ImageLoader；重新创建应用时先释放旧配置
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 未读数量: 轮询结果和各消息界面的 APP_NOTICE 广播都写到这里
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing extra reads as 0, so a broadcast that leaves a count out also resets
				// that count.
				mNoticeReplyCount = intent.getIntExtra("noticeReplyCount", 0);
				mNoticeAboutMeCount = intent.getIntExtra("noticeAboutMeCount", 0);
				mNoticeNewTHreadCount = intent.getIntExtra("noticeNewThreadCount", 0);
				// Only this count is clamped, so a negative value sent here shows as 0 while the
				// other counts are taken as sent.
				mMsgMyCount = Math.max(0, intent.getIntExtra("msgMyCount", 0));
				mMsgSysCount = intent.getIntExtra("msgSysCount", 0);
				// Example: 2 replies, 1 new thread and 3 private messages give 6, and the badge is
				// shown; a total of 0 hides the badge.
				int count = mNoticeReplyCount + mNoticeAboutMeCount + mNoticeNewTHreadCount + mMsgMyCount + mMsgSysCount;
				// The badge view may not exist yet; the counters are still kept, and the badge is
				// updated only when the view is there.
				if (MainActivity.mNoticeCount != null) {
					MainActivity.mNoticeCount.setText(String.valueOf(count));
					MainActivity.mNoticeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
				}
			}
		}, new IntentFilter("com.dalnolia.knowledge.action.APP_NOTICE"));
	}
}
