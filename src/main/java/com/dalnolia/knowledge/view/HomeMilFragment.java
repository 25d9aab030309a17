/*
 * Shows a paged thread list with pull-to-refresh and pull-to-load-more, filled from a JSON
 * endpoint. getData queues a Volley GET for one page. The response is parsed on a new background
 * thread into mTempList, and the load status is then posted as a message to mHandler.
 * handleMessage either replaces mList with mTempList (first load, refresh) or appends to it
 * (load-more), and switches between the loading, failure and list views. The page counter lives on
 * mList, so swapping in a parsed list also replaces the counter. A refresh expects the adapter
 * built by an earlier successful first load.
 */
package com.dalnolia.knowledge.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.HomeThreadListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.model.bbsEntity.HomeThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

//Mil列表MilHome层的界面
public class HomeMilFragment extends BaseFragment implements XListView.IXListViewListener {

	XListView mListView;
	HomeThreadListAdapter mAdapter;
	/**
	 * Starts as an empty list so the click handler and onLoadMore can read it before the first
	 * response arrives.
	 */
	HomeThreadList mList = new HomeThreadList();
	/**
	 * Written by the parsing thread and read by mHandler once the status message arrives; it holds
	 * only the latest page.
	 */
	HomeThreadList mTempList;
	LayoutInflater mInflater;
	LinearLayout listLoading,loadFaillayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mInflater = inflater;
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.ui_home_mil, container,false);
		initView(view);
		// Starts with page 1 as a first load, whose result builds the adapter.
		getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
		return view;
	}
	
	private void initView(View view) {
		listLoading = (LinearLayout) view.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
		mListView = (XListView) view.findViewById(R.id.ListView_Home_Mil);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// List positions run one ahead of data indices, so position 1 maps to
						// index 0 (0 is the pull header). The checks keep position - 1 in range.
						if (position >= 1 && mList.getDataList().size() >= position) {
							Object object = mList.getDataList().get(
									position - 1);
							if (object instanceof ThreadDetail_Base) {
								ThreadDetail_Base thread = (ThreadDetail_Base) object;
								ActivityJumpControl.getInstance(mActivity).gotoThreadDetailActivity(thread);
							}
						}
					}
				});
		// Retry shows the spinner, hides the failure view and list, and repeats the page 1 first
		// load.
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
			}
		});
	}

	@Override
	public void onRefresh() {
		// Load-more stays off while a refresh is in flight; onLoad turns it back on.
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page is bumped before the request: at page 1 this asks for page 2, and a failure
		// message rolls it back to 1.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE, mList.getCurrentPage());
	}

	/**
	 * Ends either pull action: it stops both indicators, stamps the refresh time and re-enables
	 * both pulls. mHandler calls it after a refresh, a load-more and any failure.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			// Fallback label if formatting throws.
			mListView.setRefreshTime("刚刚");
		}
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	/**
	 * loadStatus becomes the Handler message code: 1 is the first load, 2 a refresh, 3 the next
	 * page. Any failure posts 0, with loadStatus as arg1.
	 */
	private void getData(final int loadStatus, final int pageIndex) {
		String url = "http://app.forum.example/bbs/OriginList.aspx?type=2&pageIndex=" + pageIndex;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET,url,null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(final JSONObject response) {
				// Parsing and duplicate filtering run on a fresh thread, and results reach the
				// views only through mHandler.
				new Thread() {
					public void run() {
						// A missing ret reads as 1, so it counts as failure.
						int ret = JSONUtils.getInt(response, "ret", 1);
						if (ret == 0) {
							mTempList = ThreadDao.GetHomeThreadList(response);
							// 过滤重复ＩＤ
							if (pageIndex == 2) {
								int length = mTempList.getDataList().size();
								// Walking backwards keeps remove(i) from shifting the entries
								// still to be checked.
								for (int i = length - 1; i >= 0; i--) {
									ThreadDetail_Base thread = mTempList.getDataList().get(i);
									for (ThreadDetail_Base existing : mList.getDataList()) {
										if (thread.getThreadID()== existing.getThreadID()) {
											mTempList.getDataList().remove(i);
											break;
										}
									}
								}
							}
							// The message code carries the load status, so handleMessage knows
							// whether to replace the list or append to it.
							mHandler.sendEmptyMessage(loadStatus);
						} else {
							mHandler.obtainMessage(0, loadStatus, 0).sendToTarget();
						}
					};
				}.start();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Besides posting the failure, this hides the list and shows the retry view
				// directly, for any status including refresh and load-more.
				mHandler.obtainMessage(0, loadStatus, 0).sendToTarget();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Built with no looper argument, so it runs on the thread that created the fragment; every
	 * view change after a response happens here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Configs.LISTVIEW_LOADDATA_LOAD: // 初始化
				mList = mTempList;
				// Only the first load creates the adapter; the later cases reuse it.
				mAdapter = new HomeThreadListAdapter(mActivity,mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH: // 刷新
				// A refresh swaps in the new page 1 whole and rebinds the same adapter.
				mList = mTempList;
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE: // 更多
				// Load-more appends the filtered page to the items already shown instead of
				// replacing them.
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;

			case 0: // 网络缓慢，更多不可用
				// On failure the footer is removed, and onLoad still runs so any spinner stops. arg1
				// is the failed load's status: a failed load-more gives its page back, a failed
				// first load shows the retry view.
				if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOADMORE) {
					mList.setCurrPage(mList.getCurrentPage() - 1);
				} else if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOAD) {
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				mListView.removeFooter(true);
				onLoad();
				break;
			}
		}
	};

	@Override
	public String getFragmentTag() {
		return "HomeMilFragment";
	}
	
    
}
