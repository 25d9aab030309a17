/*
 * Shows announcement search results for the search text and notice type passed in the starting
 * Intent, in a pull-to-refresh list. onCreate reads both extras and calls getData for page 1.
 * getData sends a Volley GET, parses the JSON on a new worker thread into spe and sieTempList, and
 * then posts a status code to mHandler. mHandler replaces or appends sieList and switches between
 * the loading, failure, no-data and list views. Tapping a row opens the announcement detail for
 * that row's notice ID.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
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
import com.dalnolia.knowledge.adapter.SearchGGResultAdapter;
import com.dalnolia.knowledge.commontools.AnnouncementDetailActivity;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.model.searchEntity.SearchGGInfoEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchPartsEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchRetEntity;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.widget.MyListView;
import com.dalnolia.knowledge.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own listener for the list's pull gestures and as the click listener for the back
 * bar.
 */
public class SearchGGResultActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener{

	private static final String TAG = "SearchGGResultActivity";
	private RelativeLayout rl_searchresult_back;
	private MyListView mListView;
	private SearchGGResultAdapter mAdapter;
	private LinearLayout listLoading;// loading
	private LinearLayout loadFaillayout; // 加载失败
	private LinearLayout loadNodata; // 加载无数据
	/**
	 * Rows currently given to the adapter. The first load and a refresh replace this list with the
	 * parsed page, and load-more appends to it.
	 */
	private List<SearchGGInfoEntity> sieList = new ArrayList<SearchGGInfoEntity>();
	/**
	 * Last page parsed on the worker thread; mHandler hands it over to sieList.
	 */
	private List<SearchGGInfoEntity> sieTempList = new ArrayList<SearchGGInfoEntity>();
	/**
	 * Paging part of the last response whose ret was "0". onLoadMore reads its page index to pick
	 * the next page.
	 */
	private SearchPartsEntity spe;
	private String searchContent = "";
	/**
	 * Replaced in onCreate by the "noticeType" extra, which is sent with every request.
	 */
	private String noticeType = "1"; //搜索类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_ws_result);
		searchContent = getIntent().getStringExtra("searchContent");
		noticeType = getIntent().getStringExtra("noticeType");
		Log.i(TAG, "搜索内容:"+searchContent+" 类型:"+noticeType);
		initView();
		getData(Configs.LISTVIEW_LOADDATA_LOAD,1,searchContent,noticeType);// 获取数据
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
				// Position 0 is the list header, so position p maps to sieList index p-1; for
				// example, position 3 opens sieList.get(2). Positions past the last row are
				// ignored.
				if(position>=1 && sieList.size()>=position){
					TextView tv = (TextView) arg1.findViewById(R.id.tv_search_title);
					// Greys the tapped title so it is marked as visited.
					tv.setTextColor(getResources().getColor(R.color.textClickGray));
					Intent intent = new Intent(SearchGGResultActivity.this,AnnouncementDetailActivity.class);
					intent.putExtra("threadId", sieList.get(position-1).getNoticeID());
					startActivity(intent);
				}	
			}
		});

		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry from the failure view shows only the loading view and requests page 1
				// again as a first load.
				listLoading.setVisibility(LinearLayout.VISIBLE);
				loadFaillayout.setVisibility(LinearLayout.GONE);
				loadNodata.setVisibility(LinearLayout.GONE);
				mListView.setVisibility(LinearLayout.GONE);
				getData(Configs.LISTVIEW_LOADDATA_LOAD,1,searchContent,noticeType);// 获取数据
			}
		});

	}

	/* 下拉刷新 */
	@Override
	public void onRefresh() {
		// Load-more is off while page 1 is reloaded; onLoad turns it back on.
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH,1,searchContent,noticeType);// 获取数据
		mListView.addFooter();
	}

	/* 上拉加载更多 */
	@Override
	public void onLoadMore() {
		// The next page comes from the last response, so a pageindex of "3" asks for page 4.
		// Refresh stays off until onLoad runs.
		mListView.setPullRefreshEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE,Integer.valueOf(spe.getPageindex())+1,searchContent,noticeType);// 获取数据
	}

	/**
	 * Ends both pull animations and stamps the refresh time as yyyy-MM-dd HH:mm, with a fixed text
	 * if formatting throws. It then enables both gestures again.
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
	 * Created on the activity's thread, so these cases run there and may touch views. msg.what is
	 * the load status passed to getData, the no-data code, or 0 for a failure.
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
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD://第一次获取数据
				// A first load takes the parsed page as the whole list and builds a new adapter
				// over it.
				sieList = sieTempList;
				mAdapter = new SearchGGResultAdapter(SearchGGResultActivity.this,sieList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(LinearLayout.GONE);// 隐藏加载中
				loadFaillayout.setVisibility(LinearLayout.GONE);// 隐藏加载失败
				loadNodata.setVisibility(LinearLayout.GONE);// 隐藏无数据显示
				mListView.setVisibility(LinearLayout.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH: // 下拉刷新
				sieList = sieTempList;
				mAdapter = new SearchGGResultAdapter(SearchGGResultActivity.this,sieList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(LinearLayout.GONE);// 隐藏加载中
				loadFaillayout.setVisibility(LinearLayout.GONE);// 隐藏加载失败
				loadNodata.setVisibility(LinearLayout.GONE);// 隐藏无数据显示
				mListView.setVisibility(LinearLayout.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE: // 上拉加载更多
				// Load-more adds the new page to sieList in place and asks the current adapter to
				// redraw.
				sieList.addAll(sieTempList);
				mAdapter.notifyDataSetChanged();
				listLoading.setVisibility(LinearLayout.GONE);// 隐藏加载中
				loadFaillayout.setVisibility(LinearLayout.GONE);// 隐藏加载失败
				loadNodata.setVisibility(LinearLayout.GONE);// 隐藏无数据显示
				mListView.setVisibility(LinearLayout.VISIBLE);
				onLoad();
				break;
			// Sent only when page 1 returns a ret other than "0". This case does not change the
			// list's visibility.
			case Configs.LISTVIEW_LOADDATA_NODATA: // 无数据
				// 停止刷新
				mListView.removeFooter(true);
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
	 * Encodes the search text as GB2312 and builds the query with the page number, type=1 and the
	 * given notice type. If encoding throws, the raw text is used. mLoadStatus is posted back
	 * through mHandler so it knows whether to replace the list or append to it.
	 */
	private void getData(final int mLoadStatus, final int pageIndex,String searchContent,String noticeType) {
		try {
			searchContent = URLEncoder.encode(searchContent, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://api.example/bbs/JudgementDocument.aspx?title="+searchContent+"&PageIndex="+pageIndex+"&type=1&noticeType="+noticeType;
		Log.i(TAG, "搜索地址:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final String result = response.toString();
						Log.i(TAG, "搜索结果:"+result);
						//解析要放到线程里面
						new Thread() {
				            @Override
				            public void run() {
				            	SearchRetEntity sre = JsonPaser.getObjectDatas(SearchRetEntity.class, result);
				            	// A ret of "0" means results. Any other value is shown as no data
				            	// on page 1 and handled as a failure on later pages.
				            	if ("0".equals(sre.getRet())) {
				            		spe = JsonPaser.getObjectDatas(SearchPartsEntity.class, sre.getParts());
				            		sieTempList = JsonPaser.getArrayDatas(SearchGGInfoEntity.class, spe.getThread_infos());
				            		// On page 2 only, drops entries whose notice ID is already in
				            		// sieList. The loop walks backwards, so removing index i does
				            		// not shift entries still to be checked. For example, if page
				            		// 2 holds A, B and C and B is already shown, only A and C are
				            		// appended.
				            		if(pageIndex == 2){
										int length = sieTempList.size();
										for (int i = length - 1; i >= 0; i--) {
											SearchGGInfoEntity thread = sieTempList.get(i);
											for (SearchGGInfoEntity threadEntity : sieList) {
												if(thread.getNoticeID().equals(threadEntity.getNoticeID())){
													sieTempList.remove(i);
													break;
												}
											}
										}
									}
				            		mHandler.sendEmptyMessage(mLoadStatus);
				            	}else{
				            		if(pageIndex == 1){
				            			mHandler.sendEmptyMessage(Configs.LISTVIEW_LOADDATA_NODATA);
				            		}else{
				            			mHandler.sendEmptyMessage(0);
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
						// The failure message stops the pull animations. The list is then hidden
						// and the retry view shown, whichever page failed.
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(LinearLayout.GONE);// 隐藏加载中
						loadFaillayout.setVisibility(LinearLayout.VISIBLE);// 显示加载失败
						loadNodata.setVisibility(LinearLayout.GONE);// 隐藏无数据显示
				        mListView.setVisibility(LinearLayout.GONE);
					}
				});
		// With caching off, every load, refresh and page request goes to the server.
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
