/*
 * Shows the signed-in user's own consultation threads as a paged list. Each page is fetched by a
 * POST that carries the user token and page index, decoded from GB2312, and turned into entities
 * by MyConsultParser. onCreate builds the views and requests page 1, and each load-more pull
 * raises page and calls getData again. A successful response adds the parsed items to the adapter
 * and lets setDataState choose between the list and the no-data panel. A failed first page shows
 * the failure panel, a failed later page steps the counter back, and an OK return from the screen
 * opened by the right title button reloads from page 1.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.MyConsultListAdapter;
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.commontools.FalvZixunDetailActivity;
import com.dalnolia.knowledge.commontools.MyConsultParser;
import com.dalnolia.knowledge.commontools.ZaixianzixunActivity;
import com.dalnolia.knowledge.model.bbsEntity.BBSMyConsultEntity;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的问答列表
 * 
 */
public class MyConsultListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private ImageView topBackButton;
	private TextView topTitleRight, topTitleView;
	private XListView listview;
	private LinearLayout viewLoading, viewNodata, viewFailed, viewSpinner;
	/**
	 * Holds only the latest page from the parser, because each successful response replaces it;
	 * the adapter keeps the rows shown so far.
	 */
	private ArrayList<BBSMyConsultEntity> arrayBBSItem = new ArrayList<BBSMyConsultEntity>();
	private MyConsultListAdapter adapter;
	/**
	 * One-based page index sent as pageindex. onLoadMore raises it before the request and
	 * onFailure lowers it again, so if pages 1 and 2 load and page 3 fails, it rests at 2.
	 */
	private int page = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.falvzixun_list);
		AppManager.getAppManager().addActivity(this);
		initViews();
		getData();
	}

	private void getData() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The token and page number go out as form fields, and the page is turned into a string by
		// concatenation.
		params.put("UserToken", UserManager.getUserManager(this).getUser()
				.getUsertoken());
		params.put("pageindex", "" + page);

		client.post("https://mapi.148365.com/user/userthread.aspx", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						try {
							// The response bytes are decoded as GB2312 before parsing; the catch
							// below only runs if that charset is missing, and then the screen
							// stays as it was.
							String content = new String(responseBody, "GB2312");

							arrayBBSItem = MyConsultParser
									.parseXML2MyConsult(content);
							adapter.AddItems(arrayBBSItem);

							// An empty page means there is nothing left to fetch, so the footer
							// that triggers onLoadMore is taken away.
							if (arrayBBSItem.size() <= 0) {
								// XlistView 调用此行代码 取消底部更新数据view
								listview.removeFooter(true);
							}

							setDataState();

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {

						// 加载更多失败: 退回页码, 保留已显示的列表
						if (page > 1) {
							page--;
							listview.stopLoadMore();
							return;
						}
						// A failed first page leaves nothing to keep, so the failure panel takes
						// the place of the loading view and the list.
						viewLoading.setVisibility(View.GONE);
						viewFailed.setVisibility(View.VISIBLE);
						viewNodata.setVisibility(View.GONE);
						listview.setVisibility(View.GONE);
					}
				});
	}

	private void initViews() {

		topBackButton = (ImageView) findViewById(R.id.title_left_back_imageview);
		topTitleView = (TextView) findViewById(R.id.txTitleCaption);
		topTitleRight = (TextView) findViewById(R.id.top_title_right);

		viewSpinner = (LinearLayout) findViewById(R.id.mylayout_title);
		viewLoading = (LinearLayout) findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
		listview = (XListView) findViewById(R.id.falvzixun_list_listview);

		topTitleView.setText("我的咨询");
		viewSpinner.setVisibility(View.GONE);

		topBackButton.setOnClickListener(this);
		topTitleRight.setOnClickListener(this);
		viewFailed.setOnClickListener(this);

		// Paging runs through pull-up loading and onLoadMore; pull-down refresh is switched off,
		// which is why onRefresh is empty.
		listview.setPullLoadEnable(true);
		// 是否显示下拉刷新view (true 为显示 false 为不显示)
		listview.setPullRefreshEnable(false);
		listview.setXListViewListener(this);
		adapter = new MyConsultListAdapter(this);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// XListView counts its header row in position, so the adapter row is position - 1;
				// position 1 maps to the first item.
				if (position <= adapter.getCount()) {
					User user = UserManager.getUserManager(
							MyConsultListActivity.this).getUser();
					// The detail screen only opens for a user with a non-empty token; otherwise
					// the login screen opens instead.
					if (user != null
							&& !TextUtils.isEmpty(user.getUsertoken())) {
						BBSMyConsultEntity item = adapter
								.getArray().get(position - 1);

						Intent intent = new Intent(MyConsultListActivity.this,
								FalvZixunDetailActivity.class);

						intent.putExtra("postID", item.getThreadid());
						intent.putExtra("title", item.getSubject());
						intent.putExtra("author", "");
						intent.putExtra("date", item.getPostDate());
						intent.putExtra("viewCount", item.getTotalreplies());
						intent.putExtra("isDoc", false);
						intent.putExtra("aid", 8);
						startActivity(intent);

					} else {

						Intent intent = new Intent(MyConsultListActivity.this,
								UserLoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected String getPageTag() {
		return "MyConsultListActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回按钮
		case R.id.title_left_back_imageview:
			finish();
			break;
		case R.id.top_title_right:

			Intent zaixianzixunintent = new Intent(MyConsultListActivity.this,
					ZaixianzixunActivity.class);
			// Request code 0 is the value onActivityResult checks before it reloads.
			startActivityForResult(zaixianzixunintent, 0);

			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

	/** 根据加载的数据 判断各个加载提示语句的显示隐藏 */
	protected void setDataState() {
		// Runs after each successful page: it ends both pull indicators and turns load-more back
		// on.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setPullLoadEnable(true);

		// The check uses the adapter's total rather than the latest page, so an empty page 3 after
		// full pages 1 and 2 still shows the list.
		if (adapter.getCount() == 0) {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		// Only an OK result for request 0 resets the screen; any other return keeps the current
		// list. The page, the cached list and the adapter are all cleared before page 1 is
		// fetched, so old rows do not mix with new ones.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			page = 1 ;
			arrayBBSItem.clear();
			adapter.ClearData();
			getData();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity();
		super.onDestroy();
	}
}
