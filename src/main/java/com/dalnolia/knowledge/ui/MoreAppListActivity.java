/*
 * Shows a recommended-apps screen with a back button and two fixed recommendation rows, each of
 * which downloads an APK through DownloadManagerHelper. It also holds a list path: getData queues
 * a Volley GET, a worker thread builds a MoreAppList into mTempList, and mHandler either puts that
 * list into the ListView or shows the failure view. The worker thread writes mTempList before it
 * posts the message, so the handler reads the finished list.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.MoreAppAdapter;
import com.dalnolia.knowledge.dao.OtherDao;
import com.dalnolia.knowledge.model.otherEntity.MoreAppList;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.DownloadManagerHelper;
import com.dalnolia.knowledge.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放应用市场应用列表
 */
public class MoreAppListActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private TextView mTitle;
	private ImageView mBack;
	MoreAppAdapter mAdapter;
	/**
	 * Starts as an empty list and is replaced by mTempList only when mHandler receives message 1.
	 */
	MoreAppList mList = new MoreAppList();
	/**
	 * Written by the worker thread in getData and read by mHandler once the message arrives.
	 */
	MoreAppList mTempList;
	LinearLayout setting_recommend_app_tiexuereader_layout ;
	LinearLayout setting_recommend_app_pengfu_layout;
	private LinearLayout listCantainer;
	/**
	 * Replaced on each recommendation tap, so it refers only to the most recent download.
	 */
	DownloadManagerHelper downloadHelper ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView or the framework throws; the title
		// bar comes from the layout instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_moreapp_list);
		initView();
	}

	private void initView() {
		mTitle = (TextView) this.findViewById(R.id.txTitleCaption);
		mTitle.setText("应用推荐");
		RelativeLayout title_left_back_layout = (RelativeLayout) this
				.findViewById(R.id.title_left_back_layout);
		// The back layout and both recommendation rows send taps to onClick, which tells them
		// apart by view id.
		title_left_back_layout.setOnClickListener(this);
		listLoading = (LinearLayout) this.findViewById(R.id.view_loading);

		loadFaillayout = (LinearLayout) this
				.findViewById(R.id.view_load_fail);
		listCantainer = (LinearLayout) this
				.findViewById(R.id.moreapplistcantainer);
		mListView = (ListView) this.findViewById(R.id.moreapplist);
		
		setting_recommend_app_tiexuereader_layout = (LinearLayout) this.findViewById(R.id.setting_recommend_app_tiexuereader_layout);
		setting_recommend_app_tiexuereader_layout.setOnClickListener(this);
		
		setting_recommend_app_pengfu_layout = (LinearLayout) this.findViewById(R.id.setting_recommend_app_pengfu_layout);
		setting_recommend_app_pengfu_layout.setOnClickListener(this);

	}

	/**
	 * Queues a GET on the application's shared Volley queue. mLoadStatus is passed through to
	 * mHandler on success, so only 1 fills the list and any other value lands in the handler's
	 * default branch.
	 */
	private void getData(final int mLoadStatus) {
		String url = "http://recommend.example/mobileClientV21.ashx?key=113&pageIndex=1";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// Parsing runs on a new thread and reports back through mHandler, so the
						// view changes happen on the main thread.
						new Thread() {
							@Override
							public void run() {
								JSONObject tj = null;
								try {
										tj = new JSONObject(
												"{\"ret\":0,\"parts\":{\"items\":[{\"title\":\"军事资讯\",\"downurl\":\"http://m.reader.example/download/reader.apk\",\"purl\":\"http://img.example/1636/16362670.jpg\",\"ptitle\":\"印度阿三\"},{\"title\":\"军事资讯\",\"downurl\":\"http://m.reader.example/download/reader.apk\",\"purl\":\"http://img.example/1636/16362670.jpg\",\"ptitle\":\"印度阿三\"}]}}");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A ret of 0 counts as success; any other value sends message 0,
								// which shows the failure view.
								if (JSONUtils.getInt(tj, "ret", 1) == 0) {
									mTempList = OtherDao.GetMoreAppList(tj);
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									mHandler.sendEmptyMessage(0);
								}
								super.run();
							}

						}.start();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley delivers errors on the main thread, so the views are changed here
						// directly as well as through message 0.
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Created on the main thread, so handleMessage runs there. Message 1 builds a new
	 * MoreAppAdapter over the parsed list and shows it; message 0 hides the list and its container
	 * and shows the failure view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mList = mTempList;

				mAdapter = new MoreAppAdapter(MoreAppListActivity.this, mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				listCantainer.setVisibility(View.VISIBLE);

				break;
			case 0:
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				listCantainer.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			finish();
			break;
		case R.id.title_left_back_layout:
			finish();
			break;
		case R.id.setting_recommend_app_tiexuereader_layout:
			// Each row starts its own download with a fixed URL, file name, title and description.
			// startDown runs before registerReceiver, and the new helper replaces any earlier one
			// in downloadHelper.
			downloadHelper = new DownloadManagerHelper(this,"http://m.reader.example/download/reader.apk",
					"junshishu.apk", "军事读书","军事小说随时随地自由阅读");
			// 开始下载
			downloadHelper.startDown();
			// 添加监听
			downloadHelper.registerReceiver();

			break;
		case R.id.setting_recommend_app_pengfu_layout:
			downloadHelper = new DownloadManagerHelper(this,"http://www.jokes.example/app/jokes_v1.5.apk",
					"jokes.apk", "开心笑话","笑口常开,乐享人生");
			// 开始下载
			downloadHelper.startDown();
			// 添加监听
			downloadHelper.registerReceiver();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected String getPageTag() {
		return "MoreAppListActivity";
	}
}
