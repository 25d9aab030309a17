/*
 * Shows forum thread search results for the text passed in the starting Intent, in a
 * pull-to-refresh list. getData sends a Volley GET with the UTF-8 encoded text and page number. A
 * ret of 0 is parsed on a worker thread into mTempList through ThreadDao, and a status is then
 * posted to mHandler. mHandler replaces mList on a first load or refresh and appends to it on
 * load-more. The page counter lives in mList: onLoadMore raises it before the request, and the
 * failure case lowers it when the failed request was a load-more. Tapping a thread row hands it to
 * ActivityJumpControl.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.HomeHotThreadListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.model.bbsEntity.HomeThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.MyListView;
import com.dalnolia.knowledge.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener{

	private static final String TAG = "SearchResultActivity";
	private RelativeLayout rl_searchresult_back;
	private MyListView mListView;
	/**
	 * Built by the first load, or by a refresh if no adapter exists yet.
	 */
	HomeHotThreadListAdapter mAdapter;
	private LinearLayout listLoading;// loading
	private LinearLayout loadFaillayout; // 加载失败
	private LinearLayout loadNodata; // 加载无数据
	/**
	 * Rows on screen plus the current page number. Replaced by the parsed list on a first load or
	 * refresh, and extended on load-more.
	 */
	HomeThreadList mList = new HomeThreadList();
	/**
	 * Result of the last parse on the worker thread, read by mHandler.
	 */
	HomeThreadList mTempList = new HomeThreadList();
	private String searchContent = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		searchContent = getIntent().getStringExtra("searchContent");
		Log.i(TAG, "搜索内容:"+searchContent);
		initView();
		getData(Configs.LISTVIEW_LOADDATA_LOAD,1,searchContent);// 获取数据
	}

	private void initView() {
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
		rl_searchresult_back = (RelativeLayout) findViewById(R.id.rl_searchresult_back);
		rl_searchresult_back.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.lv_search_result);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(position>=1 && mList.getDataList().size()>=position){
					// Position 0 is the pull header; the data index is position minus one. Only
					// ThreadDetail_Base entries open a thread, and other entries are ignored.
					Object object = mList.getDataList().get(position-1);
					if(object instanceof ThreadDetail_Base){
						ThreadDetail_Base thread = (ThreadDetail_Base)object;
		        		// Greys the tapped title so it is marked as visited before the thread
		        		// opens.
		        		TextView tv = (TextView) arg1.findViewById(R.id.bbsTextItemTitle);
		        		tv.setTextColor(getResources().getColor(R.color.textClickGray));
		        		ActivityJumpControl.getInstance(SearchResultActivity.this).gotoThreadDetailActivity(thread);
		        	}
				}	
			}
		});

		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the failure view shows only the loading view and starts a fresh first
				// load of page 1.
				listLoading.setVisibility(LinearLayout.VISIBLE);
				loadFaillayout.setVisibility(LinearLayout.GONE);
				loadNodata.setVisibility(LinearLayout.GONE);
				mListView.setVisibility(LinearLayout.GONE);
				getData(Configs.LISTVIEW_LOADDATA_LOAD,1,searchContent);// 获取数据
			}
		});

	}

	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		// Load-more stays off while page 1 is reloaded; onLoad turns it back on.
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH,1,searchContent);// 获取数据
		mListView.addFooter();
	}

	/* 上拉加载更多 */
	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// Raises the page stored in mList before the request, for example from 1 to 2, and
		// requests that page.
		mList.setCurrPage(mList.getCurrentPage()+1);
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE,mList.getCurrentPage(),searchContent);// 获取数据
	}

	/**
	 * Ends both pull animations and stamps the time as yyyy-MM-dd HH:mm, with a fixed text if
	 * formatting throws. It then enables both gestures again.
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
	 * Created on the activity's thread, so each case may update views. msg.what is the status from
	 * getData, and failure messages carry the failed load status in arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 加载失败
				// 停止刷新
				mListView.removeFooter(true);
				onLoad();
				if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOADMORE) {
					// the failed page is asked for again next time
					mList.setCurrPage(mList.getCurrentPage() - 1);
				}
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD://第一次获取数据
				mList = mTempList;
				// The first load creates the adapter. Refresh and load-more reuse it; a refresh after
				// a first load that found nothing creates it.
				mAdapter = new HomeHotThreadListAdapter(SearchResultActivity.this,mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(LinearLayout.GONE);// 隐藏加载中
				loadFaillayout.setVisibility(LinearLayout.GONE);// 隐藏加载失败
				loadNodata.setVisibility(LinearLayout.GONE);// 隐藏无数据显示
				mListView.setVisibility(LinearLayout.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH: // 下拉刷新
				// A refresh replaces the whole list with the newly parsed page 1.
				mList = mTempList;
				if (mAdapter == null) {
					mAdapter = new HomeHotThreadListAdapter(SearchResultActivity.this,mListView);
				}
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(LinearLayout.GONE);// 隐藏加载中
				loadFaillayout.setVisibility(LinearLayout.GONE);// 隐藏加载失败
				loadNodata.setVisibility(LinearLayout.GONE);// 隐藏无数据显示
				mListView.setVisibility(LinearLayout.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE: // 上拉加载更多
				// Appends the new page's rows to the existing list and gives the same object back
				// to the adapter.
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				listLoading.setVisibility(LinearLayout.GONE);// 隐藏加载中
				loadFaillayout.setVisibility(LinearLayout.GONE);// 隐藏加载失败
				loadNodata.setVisibility(LinearLayout.GONE);// 隐藏无数据显示
				mListView.setVisibility(LinearLayout.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_NODATA: // 无数据
				// 停止刷新
				mListView.removeFooter(true);
				// Reached only when page 1 returns a non-zero ret. This case does not change the
				// list's visibility.
				loadNodata.setVisibility(LinearLayout.VISIBLE);// 显示无数据显示
				listLoading.setVisibility(LinearLayout.GONE);// 隐藏加载中
				loadFaillayout.setVisibility(LinearLayout.GONE);// 隐藏加载失败
				onLoad();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Encodes the search text as UTF-8 and requests the given page. If encoding throws, the raw
	 * text is used. mLoadStatus comes back through mHandler to choose between replacing, appending
	 * or rolling back the page.
	 */
	private void getData(final int mLoadStatus, final int pageIndex,String searchContent) {
		try {
			searchContent = URLEncoder.encode(searchContent, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://api.example/bbs/GetSearchList.aspx?Title="+searchContent+"&PageIndex="+pageIndex;
		Log.i(TAG, "搜索地址:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "搜索结果:"+response.toString());
						final JSONObject tj = response;
						//解析要放到线程里面
						new Thread() {
				            @Override
				            public void run() {
				            	// Only a ret of 0 is parsed. Otherwise page 1 shows the no-data
				            	// view and later pages report a failure.
				            	if (JSONUtils.getInt(tj, "ret", 1) == 0) {
									// 解析恢复数据
									mTempList = ThreadDao.GetHomeHotThreadList(tj);
									// On page 2 only, removes threads whose ID is already in
									// mList. IDs are compared with ==, and the loop walks
									// backwards so a removal does not shift entries still to be
									// checked.
									if(pageIndex == 2){
										int length = mTempList.getDataList().size();
										for (int i = length - 1; i >= 0; i--) {
											ThreadDetail_Base thread = mTempList.getDataList().get(i);
											for (ThreadDetail_Base threadEntity : mList.getDataList()) {
												if(thread.getThreadID() == threadEntity.getThreadID()){
													mTempList.getDataList().remove(i);
													break;
												}
											}
										}
									}
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									if(pageIndex == 1){
										mHandler.sendEmptyMessage(Configs.LISTVIEW_LOADDATA_NODATA);
									}else{
										// Passing mLoadStatus in arg1 lets the failure case tell a
										// failed load-more from other failures.
										mHandler.sendMessage(mHandler.obtainMessage(0, mLoadStatus, 0));
									}
								}
				                super.run();
				            }
				        }.start();

						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:"+error.toString());
						// A network error also sends the failure message. The list is then hidden
						// and the retry view shown.
						mHandler.sendMessage(mHandler.obtainMessage(0, mLoadStatus, 0));
						listLoading.setVisibility(LinearLayout.GONE);// 隐藏加载中
						loadFaillayout.setVisibility(LinearLayout.VISIBLE);// 显示加载失败
						loadNodata.setVisibility(LinearLayout.GONE);// 隐藏无数据显示
				        mListView.setVisibility(LinearLayout.GONE);
					}
				});
		// With caching off, each page is fetched from the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		if (v == rl_searchresult_back) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

}
