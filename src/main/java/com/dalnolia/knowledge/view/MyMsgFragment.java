/*
 * Shows the signed-in user's messages page by page from the message endpoint, keyed by the user's
 * token. It offers pull-down refresh and pull-up paging, shows an alert for each failure, and
 * shows a retry view when the first load fails. onCreateView reads the token, wires the list, then
 * requests page 1. getData parses replies on a worker thread into mTempList, or the server's text
 * into netMSG, and then posts to mHandler. The Handler replaces or extends mList, which feeds the
 * adapter and item clicks.
 */
package com.dalnolia.knowledge.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.MessageListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.UserDao;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.model.userEntity.MessageList;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyMsgFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	XListView mListView;
	MessageListAdapter mAdapter;
	String mUserToken;

	MessageList mList = new MessageList();
	/**
	 * Starts non-null, and the page check in the first-load branch reads it.
	 */
	MessageList mTempList = new MessageList();
	/**
	 * Filled on the worker thread or in the error listener before the message is posted, so the
	 * dialog has text to show.
	 */
	String netMSG = "";
	User mUser = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_mymsg, container, false);
		mActivity = getActivity();
		mUser = UserManager.getUserManager(mActivity).getUser();
		// With no user, mUserToken stays null, and the URL then carries the text "null" as the
		// token.
		if (mUser != null) {
			mUserToken = mUser.getUsertoken();
		}
		initView(view);
		// Sent after initView, because the reply touches the views initView looks up.
		getData(Configs.LISTVIEW_LOADDATA_LOAD, 1, mUserToken);
		return view;
	}

	private void initView(View view) {
		listLoading = (LinearLayout) view.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
		mListView = (XListView) view.findViewById(R.id.ListView_MyMsg_List);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// list positions are shifted by one for the pull-to-refresh header (position 0)
				if (position >= 1 && mList.getDataList().size() >= position) {
					// Clears the unread mark on the tapped row's view before opening the message.
					ImageView isRead = (ImageView) view.findViewById(R.id.message_read);
					isRead.setVisibility(View.INVISIBLE);
					com.dalnolia.knowledge.model.userEntity.Message msg = mList
							.getDataList().get(position - 1);
					ActivityJumpControl.getInstance(mActivity).gotoMsgContentActivity(msg);
				}
			}
		});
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
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1, mUserToken);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		mList.setCurrPage(mList.getCurrentPage() + 1);
		// The counter moves before the request, so after page 1 this sends pageindex=2.
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE, mList.getCurrentPage(), mUserToken);
	}

	/**
	 * Ends both pull animations, stamps the header time, and turns both gestures back on.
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

	private void getData(final int loadStatus, int pageIndex, String userToken) {
		// The token and page go into the query string, and type is fixed at 0.
		String url = "https://app.example/msg/GetMessage.aspx?token=" + userToken + "&pageindex=" + pageIndex + "&type=0";
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread() {
							public void run() {
								// A reply without "ret" counts as failure, because the default is
								// 1.
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									mTempList = UserDao.GetMyMessageList(response);
									mHandler.sendEmptyMessage(loadStatus);
								} else {
									// Keeps the server's "msg" for the dialog, with a fixed
									// fallback text when the key is absent.
									netMSG = JSONUtils.getString(response, "msg", "网络错误");
									mHandler.obtainMessage(0, loadStatus, 0).sendToTarget();
								}
								super.run();
							};
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The fallback text is set before the send, so the dialog shows it; arg1
						// is 0 here, so these lines show the retry view.
						netMSG = "网络错误";
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		// Caching is off, so every refresh or page reaches the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	// message codes: 0 error, 1 first load, 2 refresh, 3 load more
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Every failure opens this dialog, whether it came from the network or the server,
				// and whether it was the first load or a later one.
				new DialogAlert(mActivity, "提示", netMSG).show();
				// a refused first load (arg1 1) shows the retry view, as a network error does
				if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOAD) {
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				// Removing the footer and calling onLoad stops any pull still animating.
				mListView.removeFooter(true);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD:
				// Example: a reply with pageCount 1 and currentPage 1 is the last page, so pull-up
				// is turned off and its footer removed; this branch calls no onLoad to turn it on
				// again.
				if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				}
				mList = mTempList;
				// A new adapter is bound to the first page, and the refresh and load-more branches
				// reuse it.
				mAdapter = new MessageListAdapter(mActivity, mListView, false);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH:
				// Refresh swaps in the parsed page 1, with its own page counter.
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
				// Appends into the existing list, keeping the page counter that onLoadMore set.
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public String getFragmentTag() {
		return "MyMsgFragment";
	}

}
