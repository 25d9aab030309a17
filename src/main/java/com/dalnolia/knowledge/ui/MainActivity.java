/*
 * Runs the main screen: a pager of four fragments paired with four radio-button tabs, kept in step
 * in both directions. onCreate registers with the activity manager, checks for updates, builds the
 * views and pages, refreshes the list of extra channels from the server, and starts a notice poll.
 * The poll fetches counts and parses them on a worker thread. A handler on the main thread
 * broadcasts them and schedules the next fetch a minute later, until the activity is destroyed.
 * Back must be pressed twice within two seconds to exit.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.ScrollFragmentPagerAdapter;
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.commontools.FalvZixunListActivity;
import com.dalnolia.knowledge.dao.UserDao;
import com.dalnolia.knowledge.handler.MainMenuHandler;
import com.dalnolia.knowledge.model.ChannelEntity;
import com.dalnolia.knowledge.model.userEntity.Notice;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.titlebar.AppApplication;
import com.dalnolia.knowledge.titlebar.ChannelItem;
import com.dalnolia.knowledge.titlebar.ChannelManage;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.ui.base.BaseFragmentActivity;
import com.dalnolia.knowledge.ui.base.LeftMainMenuFragment;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.view.CommonToolsFragment;
import com.dalnolia.knowledge.view.NewsFragment;
import com.dalnolia.knowledge.widget.MainViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 程序主界面 包含4个功能
 * 
 */
public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener , CommonToolsFragment.OnFuwuClicked
{
	private static final String TAG = "MainActivity";
	/**
	 * Pager indexes; they must match the order in which initData adds fragments (law, news, tools,
	 * user menu) for tabs and pages to line up.
	 */
	public static final int TAB_Home = 0, TAB_Image = 1, TAB_Discuz = 2,
			TAB_User = 3;
	private RadioButton main_tab_home, main_tab_image, main_tab_discuz,
			main_tab_user;
	/**
	 * Static, so it can be reached without an instance of this activity; initView reassigns it for
	 * each new instance.
	 */
	public static TextView mNoticeCount;

	/**
	 * Replaced in getAllChannel by the channels the channel manager reads from the database, and
	 * used there to filter the server's channel list.
	 */
	private List<ChannelItem> allChannelList = new ArrayList<ChannelItem>();

	public MainViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_main);
		AppManager.getAppManager().addActivity(this);
		UM_update();
		// initView must run before initData, which sets the adapter on the pager found by
		// initView; the two network calls come last.
		initView();
		initData();
		getAllChannel();
		getUserNotice();
	}

	private void initView()
	{
		viewPager = (MainViewPager) findViewById(R.id.my_app_main_viewpager);
		main_tab_home = (RadioButton) findViewById(R.id.main_tab_home);
		main_tab_image = (RadioButton) findViewById(R.id.main_tab_image);
		main_tab_discuz = (RadioButton) findViewById(R.id.main_tab_discuz);
		main_tab_user = (RadioButton) findViewById(R.id.main_tab_user);
		mNoticeCount = (TextView) findViewById(R.id.main_notice_count);
		main_tab_home.setOnClickListener(this);
		main_tab_image.setOnClickListener(this);
		main_tab_discuz.setOnClickListener(this);
		main_tab_user.setOnClickListener(this);

		// Keeps the tab bar in sync while swiping: the selected page checks the radio button with
		// the same index, and onClick covers the other direction.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case TAB_Home:
					main_tab_home.setChecked(true);
					break;
				case TAB_Image:
					main_tab_image.setChecked(true);
					break;
				case TAB_Discuz:
					main_tab_discuz.setChecked(true);
					break;
				case TAB_User:
					main_tab_user.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initData()
	{

		// List order fixes each tab's index: 0 law, 1 news, 2 tools, 3 user menu.
		List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
		LawMainFragment lawFragment = new LawMainFragment();
		NewsFragment newsFragment = new NewsFragment();
		CommonToolsFragment commonToolsFragment = new CommonToolsFragment();
		LeftMainMenuFragment userFragment = new LeftMainMenuFragment();
		MainMenuHandler.getHandler().createdHandler(this);
		userFragment.setOnLeftMainMenuClickListener(MainMenuHandler.getOnLeftMenuClickListener());

		commonToolsFragment.setOnFuwuClickedListener(this);
		
		mFragments.add(lawFragment);
		mFragments.add(newsFragment);
		mFragments.add(commonToolsFragment);
		mFragments.add(userFragment);

		ScrollFragmentPagerAdapter adapter = new ScrollFragmentPagerAdapter(
				getSupportFragmentManager());
		adapter.addFragment(mFragments);
		// The same list goes to both the adapter and the custom pager, so both see the same page
		// order.
		viewPager.setFragmentList(mFragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(TAB_Home);

		// 配置需要分享的相关平台
		TieXueAndroidApplication.umSocialService_Share.getConfig()
				.setSsoHandler(new SinaSsoHandler());
		TieXueAndroidApplication.umSocialService_Share.getConfig()
				.setSsoHandler(new TencentWBSsoHandler());
	}

	@SuppressWarnings("unchecked")
	private void getAllChannel()
	{
		// Saved channels are read first so the server response can be compared against them.
		allChannelList = (ArrayList<ChannelItem>) ChannelManage.getManage(
				AppApplication.getApp().getSQLHelper()).getAllChannel();
		String url = "http://app.lawinfo.example/bbs/GetChannelList.aspx";
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response)
					{

						Log.i(TAG, "请求频道结果:" + response);
						// Drops each server channel whose id matches a saved channel, leaving only
						// channels not yet saved. Server ids are strings parsed with
						// Integer.valueOf, so a non-numeric id throws inside this listener.
						List<ChannelEntity> clist = JsonPaser
								.getArrayDatas(ChannelEntity.class, response);
						for (int i = 0; i < allChannelList.size(); i++) {
							int userid = allChannelList.get(i)
									.getId();
							for (int j = 0; j < clist.size(); j++) {
								int otherid = Integer.valueOf(clist.get(j)
										.getChannelID());
								if (userid == otherid)
									clist.remove(j);
							}
						}
						// The shared default list is emptied, then refilled in response order:
						// each item gets its position as the third argument and 0 as the fourth,
						// and the list is saved. For example, two remaining channels get positions
						// 0 and 1.
						ChannelManage.defaultOtherChannels.clear();
						for (int i = 0; i < clist.size(); i++) {
							ChannelManage.defaultOtherChannels
									.add(new ChannelItem(Integer.valueOf(clist
											.get(i).getChannelID()), clist
											.get(i).getChannelName(), i, 0));
						}
						ChannelManage.getManage(
								AppApplication.getApp().getSQLHelper())
								.saveOtherChannel(
										ChannelManage.defaultOtherChannels);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Only logs, so on failure nothing is cleared or saved and the earlier
						// channel data stays as it was.
						Log.i(TAG, "请求频道失败:" + error.toString());
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * 友盟 检查更新
	 */
	private void UM_update()
	{
		// Reads the online parameter "upgrade_mode", a semicolon-separated list. When it is
		// non-empty, updates are allowed on any network and both update and forceUpdate are
		// called. If an entry equals the version name plus "f" (for version name V, the entry
		// "Vf"), the loop stops after setting a dialog listener that closes this activity. Entries
		// that do not match only set an empty update listener.
		MobclickAgent.updateOnlineConfig(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		String upgrade_mode = MobclickAgent.getConfigParams(this,
				"upgrade_mode");
		if (!TextUtils.isEmpty(upgrade_mode)) {
			String[] upgrade_mode_array = upgrade_mode.split(";");
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.forceUpdate(this);
			for (String mode : upgrade_mode_array) {
				if (mode.equals(TieXueAndroidApplication.appVersionName + "f")) {
					UmengUpdateAgent
							.setUpdateListener(new UmengUpdateListener() {

								@Override
								public void onUpdateReturned(int updateStatus,
										UpdateResponse updateResponse) {
								}
							});

					// 强制更新：除状态 5 以外的按钮都会关闭界面
					UmengUpdateAgent
							.setDialogListener(new UmengDialogButtonListener() {
								@Override
								public void onClick(int status)
								{
									switch (status) {
									case 5:
										break;
									default:
										finish();
										break;
									}
								}
							});
					break;
				} else {
					UmengUpdateAgent
							.setUpdateListener(new UmengUpdateListener() {
								@Override
								public void onUpdateReturned(int updateStatus,
										UpdateResponse updateResponse) {
								}
							});
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// This flag stops the handler from scheduling another poll, and interrupting a sleeping
		// poll thread makes it return without fetching.
		mDestroyed = true;
		if (mNoticeThread != null) {
			mNoticeThread.interrupt();
		}
	}

	/**
	 * Set only in onDestroy; the handler checks it before starting the next one-minute wait.
	 */
	private boolean mDestroyed = false;
	/**
	 * Holds the latest delay thread; each handled message replaces it, so only the newest one can
	 * be interrupted.
	 */
	private Thread mNoticeThread;

	// 广播通知数量，并在一分钟后再次查询 (界面销毁后停止)
	private Handler mGetNoticeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// A what of 1 comes from the repeating poll and 2 from the first fetch, and both
			// broadcast the same five counts. Messages with 0 or -1 broadcast nothing but still
			// fall through and schedule the next poll.
			if (msg.what == 1) {
				Notice notice = (Notice) msg.obj;
				if (notice != null) {
					Intent intent = new Intent("com.dalnolia.knowledge.action.APP_NOTICE");
					intent.putExtra("noticeReplyCount",
							notice.getNoticeReplyCount());
					intent.putExtra("noticeAboutMeCount",
							notice.getNoticeAboutMeCount());
					intent.putExtra("noticeNewThreadCount",
							notice.getNoticeNewThreadCount());
					intent.putExtra("msgMyCount", notice.getMsgMyCount());
					intent.putExtra("msgSysCount", notice.getMsgSysCount());
					sendBroadcast(intent);
				}
			}
			if (msg.what == 2) {
				Notice notice = (Notice) msg.obj;
				if (notice != null) {
					Intent intent = new Intent("com.dalnolia.knowledge.action.APP_NOTICE");
					intent.putExtra("noticeReplyCount",
							notice.getNoticeReplyCount());
					intent.putExtra("noticeAboutMeCount",
							notice.getNoticeAboutMeCount());
					intent.putExtra("noticeNewThreadCount",
							notice.getNoticeNewThreadCount());
					intent.putExtra("msgMyCount", notice.getMsgMyCount());
					intent.putExtra("msgSysCount", notice.getMsgSysCount());
					sendBroadcast(intent);
				}
			}
			if (mDestroyed) {
				return;
			}
			// Waits 60000 ms off the main thread, then fetches again; an interrupt during the wait
			// ends the thread without fetching.
			mNoticeThread = new Thread() {
				public void run()
				{
					try {
						Thread.sleep(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
					foreachUserNotice();
				}
			};
			mNoticeThread.start();
		}
	};

	/**
	 * First notice fetch. With no user it sends -1 at once, which still starts the one-minute
	 * cycle; otherwise it appends the user token as a query parameter and queues a GET request.
	 */
	private void getUserNotice()
	{
		String url = "https://app.lawinfo.example/msg/getmessagenum.aspx";
		User mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			url += "?token=" + mUser.getUsertoken();
		} else {
			mGetNoticeHandler.sendEmptyMessage(-1);
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response)
					{
						// Parsing runs on a new thread and the result returns through the handler.
						// The user is read again here, so a user who logged out meanwhile yields
						// what 0 and no broadcast. A null token makes equals throw, which the
						// catch turns into -1.
						final JSONObject tj = response;
						new Thread() {
							public void run()
							{
								Message msg = new Message();
								try {
									String userToken = "";
									User nUser = UserManager.getUserManager(MainActivity.this).getUser();
									if (nUser != null) {
										userToken = nUser.getUsertoken();
									}
									if (!userToken.equals("")) {
										Notice notice = UserDao.GetNotice(tj);
										msg.what = 2;
										msg.obj = notice;
									} else {
										msg.what = 0;
									}
								} catch (Exception e) {
									e.printStackTrace();
									msg.what = -1;
								}
								mGetNoticeHandler.sendMessage(msg);
							};
						}.start();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error)
					{
						// A network error also sends -1, so polling continues after failures.
						mGetNoticeHandler.sendEmptyMessage(-1);
					}
				});
		// Caching is off so each poll reaches the server instead of returning a stored count.
		request.setShouldCache(false) ;
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Same fetch as getUserNotice, but parsed results carry what 1. It is called from the delay
	 * thread, so the request is queued from that thread.
	 */
	private void foreachUserNotice()
	{
		String url = "https://app.lawinfo.example/msg/getmessagenum.aspx";
		User mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			url += "?token=" + mUser.getUsertoken();
		} else {
			mGetNoticeHandler.sendEmptyMessage(-1);
			return;
		}
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response)
					{
						final JSONObject tj = response;
						new Thread() {
							public void run()
							{
								Message msg = new Message();
								try {
									String userToken = "";
									User nUser = UserManager.getUserManager(
											MainActivity.this).getUser();
									if (nUser != null) {
										userToken = nUser.getUsertoken();
									}
									if (!userToken.equals("")) {
										Notice notice = UserDao.GetNotice(tj);
										msg.what = 1;
										msg.obj = notice;
									} else {
										msg.what = 0;
									}
								} catch (Exception e) {
									e.printStackTrace();
									msg.what = -1;
								}
								mGetNoticeHandler.sendMessage(msg);
							};
						}.start();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error)
					{
						mGetNoticeHandler.sendEmptyMessage(-1);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Time of the last Back press that showed the hint; 0 until the first press.
	 */
	private long exitTime = 0;

	/**
	 * 按两次返回键退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back, menu and search all return true, which marks the key as handled so the default
		// action does not run.
		boolean isKeyDown = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a Back press at time t shows the hint and stores t. Another press at t+1500
			// ms exits the app, while one at t+2500 ms shows the hint again and restarts the
			// window.
			if ((System.currentTimeMillis() - exitTime) > 2000) // System.currentTimeMillis()无论何时调用，肯定大于2000
			{
				Toast.makeText(this, "再按一次退出法律常识",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(this);
			}
			isKeyDown = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH)
			// 去掉菜单键和搜索键的功能
			isKeyDown = true;
		else
			isKeyDown = super.onKeyDown(keyCode, event);
		return isKeyDown;
	}

	@Override
	public void onClick(View v)
	{
		// Jumps to the matching page without smooth scrolling; the pager listener then checks the
		// same tab.
		int id = v.getId();
		if (id == R.id.main_tab_home) {
			viewPager.setCurrentItem(TAB_Home, false);
		} else if (id == R.id.main_tab_image) {
			viewPager.setCurrentItem(TAB_Image, false);
		} else if (id == R.id.main_tab_discuz) {
			viewPager.setCurrentItem(TAB_Discuz, false);
		} else if (id == R.id.main_tab_user) {
			viewPager.setCurrentItem(TAB_User, false);
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	@Override
	public void onFalvzixunClicked() {
		Intent intent = new Intent(this, FalvZixunListActivity.class) ;
		startActivity(intent);
	}
}
