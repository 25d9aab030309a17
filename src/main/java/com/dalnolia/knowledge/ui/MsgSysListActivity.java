/*
 * Shows the signed-in user's system messages in a paged, pull-to-refresh list fed by a remote
 * message endpoint. onCreate reads the user token, starts the first page load and broadcasts the
 * notice counts with the system-message count reset to zero. getData issues a Volley GET and
 * parses a successful reply on a worker thread into mTempList. It then signals mHandler with the
 * load mode as msg.what, and mHandler replaces or extends mList and rebinds the adapter on the
 * main thread. Failures use what 0 and leave their text in netMSG, which the alert dialog shows.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.MessageListAdapter;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.UserDao;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.model.userEntity.MessageList;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MsgSysListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * The loading panel, failure panel and list are shown and hidden together, so only one of the
	 * three is visible after each state change.
	 */
	LinearLayout listLoading, loadFaillayout;
	XListView mListView;

	MessageListAdapter mAdapter;
	/**
	 * mList is what the adapter displays; mTempList only receives the page parsed on the worker
	 * thread, until mHandler adopts or appends it.
	 */
	MessageList mList = new MessageList();
	MessageList mTempList = new MessageList();
	/**
	 * Written by the network callbacks just before they signal mHandler with what 0, which shows
	 * it in the alert.
	 */
	String netMSG = "";
	/**
	 * Stays null when no user is stored; string concatenation then puts the text "null" into the
	 * request URL.
	 */
	String mUserToken;

	User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_systemmsg);

		mUser = UserManager.getUserManager(this).getUser();
		if (mUser != null) {
			mUserToken = mUser.getUsertoken();
		}

		initView();
		// The first load asks for page 1 in LOAD mode, which is the only mode that creates a fresh
		// adapter.
		getData(Configs.LISTVIEW_LOADDATA_LOAD, 1, mUserToken);

		// 处理通知路由
		TieXueAndroidApplication.settingWantsRefresh = true;
		// The system-message counter is cleared, and the current values of the other four counters
		// are broadcast unchanged so listeners for this action can update their counts.
		TieXueAndroidApplication.mMsgSysCount = 0;
		Intent intent = new Intent("com.dalnolia.knowledge.action.APP_NOTICE");
		intent.putExtra("noticeReplyCount", TieXueAndroidApplication.mNoticeReplyCount);
		intent.putExtra("noticeAboutMeCount", TieXueAndroidApplication.mNoticeAboutMeCount);
		intent.putExtra("noticeNewThreadCount", TieXueAndroidApplication.mNoticeNewTHreadCount);
		intent.putExtra("msgMyCount", TieXueAndroidApplication.mMsgMyCount);
		intent.putExtra("msgSysCount", 0);

		sendBroadcast(intent);
		// 处理通知路由 end
	}

	private void initView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);

		mListView = (XListView) findViewById(R.id.ListView_SystemMsg_List);
		// Both pull directions start enabled; onRefresh and onLoadMore each disable the other
		// direction until onLoad turns both back on, so a refresh and a load-more are not started
		// together from the list.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are shifted down by one, so position 1 maps to the first message.
				if (mList.getDataList().size() >= position) {
					com.dalnolia.knowledge.model.userEntity.Message msg = mList.getDataList().get(position - 1);
					msg.getIsRead();
					ImageView mMessageRead = (ImageView) view.findViewById(R.id.message_read);
					// Hides the item's unread marker in the view only; no read report is sent from
					// a click.
					mMessageRead.setVisibility(View.INVISIBLE);
				}
			}

		});
		// Tapping the failure panel shows the spinner again and retries the first-page load.
		loadFaillayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(Configs.LISTVIEW_LOADDATA_LOAD, 1, mUserToken);
			}
		});
	}

	@Override
	public void onRefresh() {
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1, mUserToken);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page counter is advanced before the request: after page 2 has loaded, the next pull
		// asks for page 3, and a load-more success keeps this counter because it only appends
		// data.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE, mList.getCurrentPage(), mUserToken);
	}

	/**
	 * Stops both pull animations and stamps the refresh time as "yyyy-MM-dd HH:mm", with a fixed
	 * text if formatting throws, then re-enables both pull directions.
	 */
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

	/**
	 * mLoadStatus is passed back to mHandler so the reply is handled as a first load, a refresh or
	 * a load-more; pageIndex is 1-based.
	 */
	private void getData(final int mLoadStatus, int pageIndex, String userToken) {
		JSONObject tj = null;
		String url = "https://app.example/msg/GetMessage.aspx?token=" + userToken + "&pageindex=" + pageIndex
				+ "&type=1";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, tj, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject tj) {
				// Parsing runs on a new thread, and the UI is touched only through mHandler, which
				// was created with the activity and runs on the main thread.
				new Thread() {
					public void run() {
						// A ret of 0 means success; a missing ret defaults to 1 and takes the
						// failure path.
						if (JSONUtils.getInt(tj, "ret", 1) == 0) {
							// 处理返回结果
							mTempList = UserDao.GetMyMessageList(tj);
							mHandler.sendEmptyMessage(mLoadStatus);
						} else {
							netMSG = JSONUtils.getString(tj, "msg", "网络错误");
							// The load mode goes into arg1 so case 0 can tell a failed first load,
							// which needs the failure panel, from a failed refresh or load-more.
							mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
						}
						super.run();
					}
				}.start();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Transport errors send what 0 with arg1 0, and switch labels must differ, so no
				// load-mode constant is 0; case 0 therefore skips its first-load branch, and this
				// callback shows the failure panel itself.
				netMSG = "网络错误";
				mHandler.sendEmptyMessage(0);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		});
		// Caching is off, so every pull goes to the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Reports one message id to the read endpoint; both callbacks ignore the result.
	 */
	private void sendReadData(final int messageid, String userToken) {
		JSONObject tj = null;
		String url = "https://app.example/msg/readmessage.aspx?token=" + userToken + "&messageid=" + messageid;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, tj, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject tj) {
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				new DialogAlert(MsgSysListActivity.this, "提示", netMSG).show();
				mListView.removeFooter(true);
				if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOAD) {// 首次加载失败
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD:
				// When the reply's current page has reached its page count, for example page 3 of
				// 3, load-more is disabled and its footer removed.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				// A first load replaces the whole list and builds a new adapter around it.
				mList = mTempList;
				mAdapter = new MessageListAdapter(MsgSysListActivity.this, mListView, true);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// A read report is sent for each message whose getIsRead() is nonzero; this
				// happens only on a first load, not on refresh or load-more.
				for (com.dalnolia.knowledge.model.userEntity.Message mymsg : mList.getDataList()) {
					if (mymsg.getIsRead() != 0) {
						sendReadData(mymsg.getMessageID(), mUserToken);
					}
				}
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH:
				// Refresh discards earlier pages and reuses the adapter created by the first load.
				mList = mTempList;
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
				// Load-more appends the new page's items to the existing list rather than
				// replacing it.
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids close the screen.
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			this.finish();
			break;
		}
	}

	@Override
	protected String getPageTag() {
		return null;
	}
}
