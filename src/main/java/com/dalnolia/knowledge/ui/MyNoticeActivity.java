/*
 * Shows the signed-in user's notice messages, fetched by user token a page at a time through the
 * application's shared Volley queue. Opening the screen resets the reply count in
 * TieXueAndroidApplication and broadcasts every count so listeners can clear the red dot. Each
 * response is checked and converted on a worker thread into mTempList, then mHandler applies it on
 * the main thread: it replaces mList on first load or refresh, appends on load more, and turns off
 * load more once the last page is reached. Errors set netMSG, which message 0 shows in an alert
 * dialog.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.NoticeListAdapter;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.UserDao;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.model.userEntity.NoticeList;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/*#######################################################################
 * @category 我的消息
 ##########################################################################*/
public class MyNoticeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	
	NoticeListAdapter mAdapter;
	/**
	 * Data on screen; its current page also drives the next load-more request.
	 */
	NoticeList mList = new NoticeList();
	NoticeList mTempList = new NoticeList();

	LinearLayout listLoading, loadFaillayout;
	XListView mListView;

	/**
	 * Text shown by the alert on message 0, set by the worker thread or the error listener.
	 */
	String netMSG = "", mUserToken;
	User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_notice);
		mUser = UserManager.getUserManager(this).getUser();
		if(mUser!=null){
			// mUserToken stays null when no user is stored.
			mUserToken = mUser.getUsertoken();
		}
		InitView();
		getData(Configs.LISTVIEW_LOADDATA_LOAD, 1, mUserToken);
		//消除红点
		TieXueAndroidApplication.settingWantsRefresh = true;
		TieXueAndroidApplication.mNoticeReplyCount = 0; //涉及红点
        //发消息广播
        Intent intent = new Intent("com.dalnolia.knowledge.action.APP_NOTICE");
        intent.putExtra("noticeReplyCount", 0);
        intent.putExtra("noticeAboutMeCount", TieXueAndroidApplication.mNoticeAboutMeCount);
        intent.putExtra("noticeNewThreadCount", TieXueAndroidApplication.mNoticeNewTHreadCount);
        intent.putExtra("msgMyCount", TieXueAndroidApplication.mMsgMyCount);
        intent.putExtra("msgSysCount", TieXueAndroidApplication.mMsgSysCount);
        sendBroadcast(intent);
	}

	private void InitView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) 
				findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.ListView_MyNotice_List);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

    /*#######################################################################
     * @category 增加监听点击事件
     ##########################################################################*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both IDs close the screen; only the back layout gets this listener in InitView.
		case R.id.details_imageview_gohome:
			finish();
			break;
		case R.id.title_left_back_layout:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1, mUserToken);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page counter is advanced before the request, e.g. current page 1 asks for page 2.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE, mList.getCurrentPage(), mUserToken);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	/*#######################################################################
     * @category 获取数据
     ##########################################################################*/
	private void getData(final int mLoadStatus, int pageIndex, String userToken) {
		String url = "https://app.example/msg/getnoticelist.aspx"
				+ "?token=" + userToken + "&pageindex=" + pageIndex;

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final JSONObject tj = response;
						new Thread() {

							@Override
							public void run() {
								// ret defaults to 1, so a response without it counts as a failure.
								if(JSONUtils.getInt(tj, "ret", 1) == 0) {
									mTempList = UserDao.GetMyNoticeList(tj);
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									// Server's msg goes into the dialog, with 网络错误 as the
									// fallback.
									netMSG = JSONUtils.getString(tj, "msg", "网络错误");
									mHandler.sendEmptyMessage(0);
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						netMSG = "网络错误";
						// Message 0 shows the dialog and stops the indicators; the failure view
						// then replaces the list.
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/*#######################################################################
     * @category handler消息处理
     ##########################################################################*/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				new DialogAlert(MyNoticeActivity.this, "提示", netMSG).show();
				mListView.removeFooter(true);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD:
				// When the page count is no greater than the current page, e.g. 3 of 3, this is
				// the last page, so load more and its footer are removed.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				mList = mTempList;
				// Each load builds a new adapter, which also receives the list view.
				mAdapter = new NoticeListAdapter(MyNoticeActivity.this, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH:
				mList = mTempList;
				mAdapter = new NoticeListAdapter(MyNoticeActivity.this, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE:
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// Appends the new page's items to the existing data list, then hands the list back
				// to the adapter.
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
			default:
				break;
			}
		};
	};

	@Override
	protected String getPageTag() {
		return "MyNoticeActivity";
	}
}
