/*
 * Shows paged search results for the query, type and category passed in the intent, in a
 * pull-to-refresh list. getData builds the GET url and queues it on the shared Volley queue. The
 * response is parsed on a worker thread, which stores the page info in spe and the rows in
 * sieTempList and then posts a status code to mHandler. On the main thread, mHandler either
 * replaces the shown list (first load or refresh), appends to it (load more), or shows the no-data
 * view, and each handled code ends in onLoad. spe must be set by a successful response before
 * onLoadMore can work out the next page.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.SearchWSResultAdapter;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.model.searchEntity.SearchInfoEntity;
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
 * 文书搜索结果, 分页. 消息: 1 首次加载, 2 下拉刷新, 3 加载更多, 0 失败, 6 无数据
 */
public class SearchWSResultActivity extends BaseActivity implements XListView.IXListViewListener {

	private static final String TAG = "SearchWSResultActivity";
	private MyListView mListView;
	private SearchWSResultAdapter mAdapter;
	private LinearLayout listLoading, loadFaillayout, loadNodata;
	/**
	 * The list the adapter shows. After a first load or refresh it is the same list object that
	 * was parsed from that response.
	 */
	private List<SearchInfoEntity> sieList = new ArrayList<SearchInfoEntity>();
	/**
	 * Rows of the latest response, written on the parsing thread and read by mHandler once the
	 * status message arrives.
	 */
	private List<SearchInfoEntity> sieTempList = new ArrayList<SearchInfoEntity>();
	/**
	 * Page info of the latest successful response. Its page index is the base for the next
	 * load-more.
	 */
	private SearchPartsEntity spe;
	private String searchContent, type, categoryID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_ws_result);
		searchContent = getIntent().getStringExtra("searchContent");
		type = getIntent().getStringExtra("type");
		categoryID = getIntent().getStringExtra("categoryID");
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
		findViewById(R.id.rl_searchresult_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (MyListView) findViewById(R.id.lv_search_result);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position 0 是下拉头
				if (position >= 1 && sieList.size() >= position) {
					// Greys the tapped title so the row looks opened.
					TextView tv = (TextView) arg1.findViewById(R.id.tv_search_title);
					tv.setTextColor(getResources().getColor(R.color.textClickGray));
					Intent intent = new Intent(SearchWSResultActivity.this, ThreadContentActivity.class);
					intent.putExtra("isid", true);
					// Rows are offset by one for the header, so tapping position 3 opens sieList
					// index 2. The row keeps the thread id as a string, and it is converted here.
					intent.putExtra("threadid", Integer.valueOf(sieList.get(position - 1).getThreadid()));
					intent.putExtra("type", type);
					intent.putExtra("fromWhere", "SearchWSResultActivity");
					startActivity(intent);
				}
			}
		});
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying from the failure view starts again as a first load of page 1, with the
				// spinner shown.
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
			}
		});
		getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
	}

	@Override
	public void onRefresh() {
		// Load-more is switched off during a refresh so the two requests cannot overlap, and
		// onLoad turns it back on.
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1);
		// Puts back the footer that a no-data or failed response removed, so the list can page
		// again after a refresh.
		mListView.addFooter();
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// Asks for the page after the last one received, so a page index of "3" requests page 4.
		// Refresh stays off until onLoad runs.
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE, Integer.valueOf(spe.getPageindex()) + 1);
	}

	/**
	 * Ends both pull animations, stamps the refresh time, and turns back on whichever gesture
	 * onRefresh or onLoadMore switched off.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent for a failed request or an empty later page. The footer is removed, so no
			// further load-more is offered.
			case 0:
				mListView.removeFooter(true);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD:
			case Configs.LISTVIEW_LOADDATA_REFRESH:
				// Replaces the whole list with the new first page and hides the loading and
				// no-data views.
				sieList = sieTempList;
				mAdapter = new SearchWSResultAdapter(SearchWSResultActivity.this, sieList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE:
				// Appends the new page to the shown rows in place and lets the existing adapter
				// redraw.
				sieList.addAll(sieTempList);
				mAdapter.notifyDataSetChanged();
				onLoad();
				break;
			// Only sent when page 1 returns no results.
			case Configs.LISTVIEW_LOADDATA_NODATA:
				mListView.removeFooter(true);
				loadNodata.setVisibility(View.VISIBLE);
				listLoading.setVisibility(View.GONE);
				onLoad();
				break;
			}
		}
	};

	private void getData(final int mLoadStatus, final int pageIndex) {
		// If gb2312 encoding is unavailable, the raw query is used without encoding.
		String title = searchContent;
		try {
			title = URLEncoder.encode(searchContent, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = ApiConfig.URL_SEARCH_WS + title + "&PageIndex=" + pageIndex + "&type=" + type;
		// The category value goes under a different parameter name for each type: categoryID for
		// "2", casesType for "4", and guideCasesType for "5". Other types send no category.
		if ("2".equals(type)) {
			url += "&categoryID=" + categoryID;
		} else if ("4".equals(type)) {
			url += "&casesType=" + categoryID;
		} else if ("5".equals(type)) {
			url += "&guideCasesType=" + categoryID;
		}
		Log.i(TAG, "搜索地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final String result = response.toString();
						// Parsing runs off the main thread, and results reach the UI only through
						// mHandler.
						new Thread() {
							@Override
							public void run() {
								SearchRetEntity sre = JsonPaser.getObjectDatas(SearchRetEntity.class, result);
								// A ret of "0" means success. Otherwise, page 1 shows the no-data
								// view, and a later page sends 0, which only stops paging.
								if ("0".equals(sre.getRet())) {
									spe = JsonPaser.getObjectDatas(SearchPartsEntity.class, sre.getParts());
									sieTempList = JsonPaser.getArrayDatas(SearchInfoEntity.class, spe.getThread_infos());
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									mHandler.sendEmptyMessage(pageIndex == 1 ? Configs.LISTVIEW_LOADDATA_NODATA : 0);
								}
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						// Code 0 stops the pull animations. The full-screen failure view then
						// replaces the list, and tapping it retries.
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						loadNodata.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
				});
		// Caching is off, so every page and every refresh goes to the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
