/*
 * Shows a paged list of image threads from the board endpoint with type=3, with pull-down refresh,
 * pull-up paging, and a retry view when the first load fails. initView wires the list and asks for
 * page 1. getData sends a Volley GET, builds mTempList on a worker thread, and posts the load kind
 * to mHandler. The Handler swaps or extends mList, which backs both the adapter and item clicks.
 * Each gesture disables the other until onLoad re-enables both.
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
import com.dalnolia.knowledge.adapter.ImageThreadListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.model.bbsEntity.ImageThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ImageJunpinFragment extends BaseFragment implements XListView.IXListViewListener {
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	XListView mListView;
	ImageThreadListAdapter mAdapter;
	LayoutInflater mInflater;

	/**
	 * Empty at first, so a tap before the first reply opens nothing; replaced on first load and
	 * refresh, appended to on load more.
	 */
	ImageThreadList mList = new ImageThreadList();
	/**
	 * The worker thread assigns this before sending its message, so the Handler always sees the
	 * parsed page.
	 */
	ImageThreadList mTempList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.ui_image_hot, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		listLoading = (LinearLayout) view.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
		mListView = (XListView) view.findViewById(R.id.ListView_Image_Hot);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// list positions are shifted by one for the pull-to-refresh header
				if (position >= 1 && mList.getDataList().size() >= position) {
					// Example: with 20 rows, position 1 opens index 0, and position 21 is refused
					// by the size check.
					ThreadDetail_Base imageThread = mList.getDataList().get(position - 1);
					ActivityJumpControl.getInstance(mActivity).gotoThreadDetailActivity(imageThread);
				}
			}
		});
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				// Retrying uses the first-load code, so a success creates the adapter anew.
				getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
			}
		});
		getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
	}

	@Override
	public void onRefresh() {
		// Only one of refresh and load more may be in flight, as both hand results through
		// mTempList.
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1);
	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// Advances first, so the request carries the new page number, e.g. 3 after page 2.
		mList.setCurrPage(mList.getCurrentPage() + 1);
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE, mList.getCurrentPage());
	}

	/**
	 * Ends both pull animations, stamps the header with the current time, and re-enables the
	 * gestures turned off earlier.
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

	private void getData(final int loadStatus, int pageIndex) {
		String url = "http://app.example/bbs/IamgeList.aspx?type=3&pageIndex=" + pageIndex;
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// Parsing runs off the main thread, where Volley delivers responses; the
						// views are changed only in mHandler.
						new Thread() {
							public void run() {
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									mTempList = ThreadDao.GetImageThreadList(response);
									mHandler.sendEmptyMessage(loadStatus);
								} else {
									// A non-zero or missing "ret" arrives as what 0, with the load
									// kind kept in arg1.
									mHandler.obtainMessage(0, loadStatus, 0).sendToTarget();
								}
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// arg1 is 0 in this message, so the retry view comes from the three lines
						// below, whatever the load kind.
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		// Volley may answer a repeated URL from its cache.
		request.setShouldCache(true);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	// message codes: 0 error (a non-zero ret carries the load's code in arg1), 1 first load, 2
	// refresh, 3 load more
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mListView.removeFooter(true);
				// Only a failed first load (arg1 1) swaps the list for the retry view; a page past
				// the end answers a non-zero ret and leaves the list as it is.
				if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOAD) {
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD:
				// The first load takes the parsed list as is and creates the adapter the other
				// branches reuse.
				mList = mTempList;
				mAdapter = new ImageThreadListAdapter(mActivity, mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH:
				mList = mTempList;
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE:
				// Adds the new page's rows to the existing list, keeping the counter onLoadMore
				// set.
				mList.getDataList().addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				onLoad();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public String getFragmentTag() {
		return "ImageJunpinFragment";
	}

}
