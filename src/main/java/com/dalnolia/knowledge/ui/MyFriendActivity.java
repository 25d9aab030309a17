/*
 * Lists the user's friends page by page from a JSON GET keyed by token and page index, queued on
 * the application's Volley queue. Each response is passed to a new background thread that checks
 * ret, parses the body through UserDao into mTempList and posts a message whose code is the load
 * mode. mHandler then handles the list on the main thread: the first load and pull-to-refresh
 * replace it and build a fresh adapter, while load-more appends to mList. Failures post message 0,
 * which shows netMSG in a dialog. mTempList and netMSG are written on the worker thread and read
 * in the handler.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.FriendListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.UserDao;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.model.userEntity.FriendList;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的好友
 *
 */
public class MyFriendActivity extends BaseActivity implements
		XListView.IXListViewListener, android.view.View.OnClickListener {

	FriendListAdapter mAdapter;
	XListView mListView;
	LinearLayout listLoading, loadFaillayout;
	/**
	 * The adapter and item clicks read mList, while mTempList receives each parsed page before the
	 * handler swaps it in or merges it.
	 */
	FriendList mList = new FriendList(), mTempList = new FriendList();
	User mUser = null;
	/**
	 * mUserToken stays null when no user is stored.
	 */
	String mUserToken,  netMSG = "";
	/**
	 * The handler is created on the main thread, so messages sent from the worker thread are
	 * handled where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 加载数据失败
				new DialogAlert(MyFriendActivity.this, "提示", netMSG).show();
				mListView.removeFooter(true);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD:// 首次加载
				// When the server's page count is at or below the current page, for example 3
				// pages with current page 3, paging stops: load-more is disabled and the footer
				// removed.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// mList is assigned the same object rather than a copy, so mList and mTempList
				// point to one list until the next response.
				mList = mTempList;
				mAdapter = new FriendListAdapter(MyFriendActivity.this, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH:// 下拉刷新
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				mList = mTempList;
				mAdapter = new FriendListAdapter(MyFriendActivity.this, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE:// 上拉加载更多
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// Load-more adds the new page's rows to the end of the existing list and hands
				// that list back to the current adapter, with no new adapter.
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_myfriends);
		mUser = UserManager.getUserManager(this).getUser();
		if(mUser!=null){
			mUserToken = mUser.getUsertoken();
		}
        InitView();
        getData(Configs.LISTVIEW_LOADDATA_LOAD,1);
	}

	/**
	 * 初始化控件
	 */
	private void InitView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_MyFriend_ForumList);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions include the XListView header, so position - 1 indexes mList.
				ActivityJumpControl.getInstance(MyFriendActivity.this).gotoSendMsgActivity(mList.getDataList().get(position-1));
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			finish();
			break;
		}
	}

	public void onRefresh() {
		// Load-more is blocked during a refresh, and refresh during load-more, so the two modes
		// don't overlap; onLoad turns both back on.
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1);
	}

	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The next page number is stored in mList before the request and passed on as pageIndex.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE, mList.getCurrentPage());
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		// Time of the last refresh at minute precision; the fallback text is used if formatting
		// throws.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * 获取数据
	 * 
	 * @param mLoadStatus
	 *            1：加载 2：刷新 3：更多
	 * @param pageIndex
	 *            页码
	 */
	private void getData(final int mLoadStatus, int pageIndex) {
		String url = "https://ardapp.dalnolia.com.cn/msg/GetFriends.aspx?token="
				+ mUserToken + "&pageindex=" + pageIndex;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread() {
							@Override
							public void run() {
								// ret defaults to 1 when it is absent, so only an explicit ret of
								// 0 is parsed and anything else counts as failure.
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									mTempList = UserDao.GetMyFriendList(response);
									// The message code is the load mode given to getData, which
									// tells the handler whether to replace the list or append to
									// it.
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									netMSG = JSONUtils.getString(response, "msg", "网络错误");
									mHandler.sendEmptyMessage(0);
								}
								super.run();
							}
						}.start();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley calls this on the main thread, so the panels are switched here
						// directly, besides the dialog posted through message 0.
						netMSG = "网络错误";
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return "MyFriendActivity";
	}

}
