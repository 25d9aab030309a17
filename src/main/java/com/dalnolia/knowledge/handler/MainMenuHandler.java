/*
 * Routes left-menu clicks from the main screen to activities or a share dialog, through one lazily
 * created shared instance. createdHandler must run with the MainActivity before any click arrives,
 * because it creates the click listener and menu fragment and stores the activity the listener
 * starts screens from. The listener is kept in a static field so other code can fetch it through
 * getOnLeftMenuClickListener. Each menu code maps to a fixed target; code 14 first checks whether
 * a user with a token is stored.
 */
package com.dalnolia.knowledge.handler;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.dialog.ShareAppDialog;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.CommonToolsActivity;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.MyCollectNewActivity;
import com.dalnolia.knowledge.ui.MyConsultListActivity;
import com.dalnolia.knowledge.ui.MyHistyoyActivity;
import com.dalnolia.knowledge.ui.SettingActivity;
import com.dalnolia.knowledge.ui.UserCenterActivity;
import com.dalnolia.knowledge.ui.UserLoginActivity;
import com.dalnolia.knowledge.ui.base.LeftMainMenuFragment;
import com.dalnolia.knowledge.utils.CommonUtil;

public class MainMenuHandler {
	private MainActivity activity;
	/**
	 * Created on the first getHandler call and returned unchanged after that.
	 */
	private static MainMenuHandler mmHandler;

	FrameLayout pop_window_share_view = null;

	private LeftMainMenuFragment left;
	/**
	 * Static and null until createdHandler runs; each later call replaces it.
	 */
	private static OnLeftMenuClick onLeftMainMenuClickListener;

	

	/**
	 * Returns null if createdHandler has not run yet.
	 */
	public static OnLeftMenuClick getOnLeftMenuClickListener() {
		return onLeftMainMenuClickListener;
	}

	public static MainMenuHandler getHandler() {
		if(mmHandler == null){
			mmHandler = new MainMenuHandler();
		}

		return mmHandler;
	}

	/**
	 * 初始化(在程序启动后做完全局界面各处监听和处理都需要在此处用MainActivtiy界面)
	 * 
	 * @param mainActivity
	 */
	public void createdHandler(MainActivity mainActivity) {
		// A null activity leaves every field as it was.
		if(mainActivity!=null){
			try{
				onLeftMainMenuClickListener = new OnLeftMenuClick();
				activity = mainActivity;
				left = new LeftMainMenuFragment();
				left.setOnLeftMainMenuClickListener(onLeftMainMenuClickListener);
				// Taken from the application's static field; if that is null,
				// initPopupWindow_Share inflates the view on first use.
				pop_window_share_view = TieXueAndroidApplication.pop_window_share_view;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fragment切换
	 */
	private void switchComent(int id, Fragment fragment) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// With id -1 the transaction is begun but never committed, so nothing changes.
		if (id != -1) {
			ft.replace(id, fragment).commit();
		}
	}

	private void initPopupWindow_Share() {
		final Dialog dialog = new ShareAppDialog(activity);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		int[] deviceWH = CommonUtil.getDeviceWH(activity);
		layoutParams.x = 0;
		// Uses element 1 of the device size array as the dialog's y position.
		layoutParams.y = deviceWH[1];
		dialogWindow.setAttributes(layoutParams);
		// Once inflated, the same view is reused for every later share dialog.
		if(pop_window_share_view==null)
		pop_window_share_view = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.pop_window_news_share_action, null);
		dialog.setContentView(pop_window_share_view);
		// Set after setContentView so the dialog spans the full width and wraps its content's
		// height.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
	
	public class OnLeftMenuClick implements LeftMainMenuFragment.OnLeftMainMenuClickListener {

		@Override
		public void onClick(int categoryType) {
			Log.d("OnLeftMenuClick", "OnLeftMenuClick");
			// Handles codes 2, 3, 4, 5, 6, 8, 9 and 14; any other code does nothing after logging.
			switch (categoryType) {
			case 6:// 登陆
				Intent loginintent = new Intent(activity, UserLoginActivity.class);
				activity.startActivity(loginintent);
				break;
			case 9:// 个人中心
				Intent centerintent = new Intent(activity, UserCenterActivity.class);
				activity.startActivity(centerintent);
				break;
			case 8:// 分享
				initPopupWindow_Share();
				break;
			case 5:// 设置
				Intent intent = new Intent(activity, SettingActivity.class);
				activity.startActivity(intent);
				break;
				
			case 4:// 工具箱
				activity.startActivity(new Intent(activity, CommonToolsActivity.class));
				break;
				
			case 3:// 收藏
				Intent collectintent = new Intent(activity, MyCollectNewActivity.class);
				activity.startActivity(collectintent);
				break;
			case 2: //历史
		    	Intent historyintent=new Intent(activity, MyHistyoyActivity.class);
		    	activity.startActivity(historyintent);
		   	 	break;
			case 14:
				 // With no stored user or an empty token, code 14 opens the login screen instead
				 // of the consult list.
				 User user = UserManager.getUserManager(activity).getUser();
				 if(user == null || TextUtils.isEmpty(user.getUsertoken())){
					 Intent loginintent1 = new Intent(activity, UserLoginActivity.class);
					 activity.startActivity(loginintent1);
				 }else{
					 Intent consultIntent = new Intent(activity, MyConsultListActivity.class);
					 activity.startActivity(consultIntent);
				 }
				 
				break;
			}
		}

		
	}
	

}
