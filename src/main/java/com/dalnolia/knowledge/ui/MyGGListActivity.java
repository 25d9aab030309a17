/*
 * Lists the signed-in user's own notices with their review status, fetched page by page from a
 * JSON endpoint through the application's shared Volley queue. Each response is parsed on a worker
 * thread into maTempList and clre, then mHandler gets the requested load status and, on the main
 * thread, either replaces maList and builds a new adapter (first load, refresh) or appends to
 * maList and notifies the adapter (load more). clre keeps the last parsed response so onLoadMore
 * can read its page index. Tapping a rejected notice opens the edit screen, and tapping a
 * published one opens its detail page.
 */
package com.dalnolia.knowledge.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.commontools.AnnouncementDetailActivity;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.model.CommentEntity.CommentListRetEntity;
import com.dalnolia.knowledge.model.ggEntity.MyApplyEntity;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.widget.MyListView;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @issues 我的公告列表页
 */
public class MyGGListActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	private static final String TAG = "MyGGListActivity";
	private LinearLayout listLoading, loadFaillayout;
	private LinearLayout loadNodata;
	private MyListView mListView;
	/**
	 * Envelope of the last parsed response; onLoadMore reads its page index to pick the next page,
	 * so it must hold a parsed result before a load-more pull.
	 */
	private CommentListRetEntity clre;
	/**
	 * Backs the list on screen; the adapter holds this same list object, so appending to it and
	 * notifying is enough for load more.
	 */
	private List<MyApplyEntity> maList = new ArrayList<MyApplyEntity>();
	/**
	 * Page just parsed on the worker thread, handed to the main thread through mHandler.
	 */
	private List<MyApplyEntity> maTempList = new ArrayList<MyApplyEntity>();
	private MyGGAdapter mAdapter;
	private TextView back, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_mygglist);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		loadFaillayout.setOnClickListener(this);
		loadNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的公告");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.lv_mygg);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// position 0 is the list header
				if (position >= 1 && maList.size() >= position) {
					// Status "1" does nothing on tap, "2" opens the edit screen for that notice
					// and "3" opens its detail page; e.g. a tap at position 3 reads maList index
					// 2.
					if (!"1".equals(maList.get(position-1).getAuditorStatus())) {
						if ("2".equals(maList.get(position-1).getAuditorStatus())) {
					        // 跳转到公告修改页面
							Intent intent = new Intent(MyGGListActivity.this, ApplyGGActivity.class);
							intent.putExtra("fromwhere", "MyGGListActivity");
							intent.putExtra("NoticeID", maList.get(position-1).getNoticeID());
							startActivity(intent);
						}
						if("3".equals(maList.get(position-1).getAuditorStatus())) {
							Intent intent = new Intent(MyGGListActivity.this,AnnouncementDetailActivity.class);
							intent.putExtra("threadId",maList.get(position-1).getNoticeID());
							startActivity(intent);
						}
					}
				}
			}
		});
		// First load of page 1; the LOAD branch swaps the loading view for the list but calls no
		// onLoad, since no pull is in progress.
		getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
	}

	@Override
	public void onRefresh() {
		// Load more is switched off while refreshing so the two pulls cannot overlap; onLoad turns
		// both back on.
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1);
		// Puts the footer back, because message 0 and the no-data branch remove it.
		mListView.addFooter();
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// Next page is the last parsed page index plus one, e.g. "3" requests page 4;
		// Integer.valueOf throws if the index is not numeric.
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE, Integer.valueOf(clre.getPageIndex()) + 1);
	}

	/**
	 * Ends both pull animations, stamps the refresh time as text, and re-enables both pulls after
	 * a refresh or load more.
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
	 * Builds a GET URL from the current user's ID and the page number, with caching off so every
	 * pull reaches the server; mLoadStatus is echoed back as the handler message.
	 */
	private void getData(final int mLoadStatus, final int pageIndex) {
		//我的公告数据接口
		String getMyggUrl = "http://app.example/Notice/SearchNoticePerson.aspx?userID="
				+ UserManager.getUserManager(MyGGListActivity.this).getUser().getUserID()
				+ "&pageIndex=" + pageIndex;
		Log.i(TAG, "我的公告地址:" + getMyggUrl);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getMyggUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Turned back into text because JsonPaser parses from a string.
						final String result = response.toString();
						Log.i(TAG, "我的公告:" + result);
						// Parsing runs off the main thread; results reach the UI only through
						// mHandler, which was created on the main thread with the activity.
						new Thread() {

							@Override
							public void run() {
								clre = JsonPaser.getObjectDatas(
										CommentListRetEntity.class, result);
								// "0" in ret marks success, and content then holds the array of
								// notices.
								if ("0".equals(clre.getRet())) {
									maTempList = JsonPaser.getArrayDatas(
											MyApplyEntity.class,
											clre.getContent());
									// For page 2 only, drops incoming notices whose NoticeID is
									// already shown. The loop walks backwards so a removal never
									// shifts an entry it has not checked yet: with [A,B,C] and B
									// already listed, index 1 is removed and A stays at index 0.
									if (pageIndex == 2) {
										int length = maTempList.size();
										for (int i = length-1; i >=0 ; i--) {
											MyApplyEntity mae = maTempList.get(i);
											for (MyApplyEntity mae1 : maList) {
												if (mae.getNoticeID().equals(mae1.getNoticeID())) {
													maTempList.remove(i);
													break;
												}
											}
										}
									}
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									// A failed page 1 shows the no-data view, while a failed later
									// page sends 0, which only removes the footer and ends the
									// pull.
									if (pageIndex == 1) {
										mHandler.sendEmptyMessage(Configs.LISTVIEW_LOADDATA_NODATA);
									} else {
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
						Log.i(TAG, "请求失败:" + error.toString());
						// Volley calls this on the main thread, so the views are changed directly
						// after message 0 stops the indicators.
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						loadNodata.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mListView.removeFooter(true);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD:
				// A fresh adapter over the new list, so any earlier pages are discarded.
				maList = maTempList;
				mAdapter = new MyGGAdapter(MyGGListActivity.this, maList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH:
				maList = maTempList;
				mAdapter = new MyGGAdapter(MyGGListActivity.this, maList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE:
				// Appends in place; mAdapter must already exist from a LOAD or REFRESH.
				maList.addAll(maTempList);
				mAdapter.notifyDataSetChanged();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_NODATA:
				mListView.removeFooter(true);
				loadNodata.setVisibility(View.VISIBLE);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				onLoad();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Retry hides the failure view, shows the spinner and reloads page 1 as a first load.
		if (v == loadFaillayout) {
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			loadNodata.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
		}
		if (v == back) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return "MyGGListActivity";
	}

	/**
	 * Row adapter over the list passed in; it keeps that reference rather than a copy, so later
	 * changes to the list show after a notify.
	 */
	class MyGGAdapter extends BaseAdapter {

		private List<MyApplyEntity> maList;
		private LayoutInflater inflater;

		public MyGGAdapter(Context context, List<MyApplyEntity> maList) {
			this.maList = maList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.maList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.maList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the item ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			MyApplyEntity mae = maList.get(position);
			// Reuses a recycled row when given one; child views are looked up again on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_mygglist_item,
						null);
			}
			//公告类型
			TextView tv_item_ggtype = (TextView) convertView
					.findViewById(R.id.tv_item_ggtype);
			tv_item_ggtype.setText(mae.getNoticeTypeName());
			//受理号
			TextView tv_item_slh = (TextView) convertView
					.findViewById(R.id.tv_item_slh);
			tv_item_slh.setText("【受理号:" + mae.getNoticeOrderNo() + "】");
			//创建时间
			TextView tv_item_ggtime = (TextView) convertView
					.findViewById(R.id.tv_item_ggtime);
			tv_item_ggtime.setText(mae.getCreateTime());
			//审核结果
			ImageView iv_ggshenhe = (ImageView) convertView
					.findViewById(R.id.iv_ggshenhe);
			TextView tv_ggshenhe = (TextView) convertView
					.findViewById(R.id.tv_ggshenhe);
			// Status "1" shows text only, while "2" and "3" also show their icon.
			if ("1".equals(mae.getAuditorStatus())) {
				tv_ggshenhe.setText("审核中");
				iv_ggshenhe.setVisibility(View.GONE);
			} else if ("2".equals(mae.getAuditorStatus())) {
				tv_ggshenhe.setText("审核不过");
				iv_ggshenhe.setVisibility(View.VISIBLE);
				iv_ggshenhe.setImageResource(R.drawable.ggsh_f);
			} else if ("3".equals(mae.getAuditorStatus())) {
				tv_ggshenhe.setText("已发布");
				iv_ggshenhe.setVisibility(View.VISIBLE);
				iv_ggshenhe.setImageResource(R.drawable.ggsh_s);
			}
			return convertView;
		}

	}
}
