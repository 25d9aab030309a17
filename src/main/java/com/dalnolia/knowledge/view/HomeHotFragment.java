/*
 * Shows a channel's hot thread list with pull-to-refresh and load-more, topped by an
 * auto-advancing image gallery when the first page carries images. getData sends a Volley request
 * for one page and parses the JSON on a worker thread into mTempList, and into mImages for page 1.
 * It then posts the load status to mHandler, which swaps in or appends the list on the main thread
 * and resets the spinners through onLoad. A Timer task advances the gallery through
 * autoGalleryHandler: onPause makes the task wait, onResume lets a polling thread wake it, and
 * onDestroy ends both.
 */
package com.dalnolia.knowledge.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.GalleryAdapter;
import com.dalnolia.knowledge.adapter.HomeHotThreadListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.db.biz.ThreadHistoryDB;
import com.dalnolia.knowledge.model.bbsEntity.HomeImageList;
import com.dalnolia.knowledge.model.bbsEntity.HomeThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.CircleFlowIndicator;
import com.dalnolia.knowledge.widget.FocusGallery;
import com.dalnolia.knowledge.widget.MyListView;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeHotFragment extends BaseFragment implements XListView.IXListViewListener{
	private final static String TAG = "HomeHotFragment";
	/**
	 * The three state layouts and the list are shown or hidden as a set by the retry click, the
	 * error listener and mHandler.
	 */
	LinearLayout listLoading,loadFaillayout,loadNodata;
	MyListView mListView;
	HomeHotThreadListAdapter mAdapter;
	/**
	 * Rows on screen: replaced by mTempList on a first load or refresh, extended on load-more; its
	 * current page drives onLoadMore.
	 */
	HomeThreadList mList=new HomeThreadList();
	public HomeImageList mImages=new HomeImageList();
	/**
	 * Latest parsed page, written by the worker thread in getData and read by mHandler once the
	 * status message arrives.
	 */
	HomeThreadList mTempList=new HomeThreadList();	
	LayoutInflater mInflater;
	private GalleryAdapter galleryAdapter;
	private CircleFlowIndicator indic;
	private TextView mHeadImageTitle;
	FocusGallery headGallery;
	/**
	 * A channelid of "1" selects the recommend-list URL in getData; any other value is sent as the
	 * forum channel ID.
	 */
	private String channelid,channelname;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments both become empty strings, so getData builds the forum-list URL with
		// an empty channel ID.
		channelid = (bundle != null ? bundle.getString("channelid") : "");
		channelname = (bundle != null ? bundle.getString("channelname") : "");
		Log.i(TAG,channelid+"======="+channelname);
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mInflater = inflater;
		this.mActivity = getActivity();
		View v = inflater.inflate(R.layout.ui_home_hot, container,false);
		initView(v);
		getData(Configs.LISTVIEW_LOADDATA_LOAD,channelid,1);
		return v;
	}

    private void initView(View view) {
	    listLoading=(LinearLayout)view.findViewById(R.id.view_loading);
		loadFaillayout=(LinearLayout)view.findViewById(R.id.view_load_fail);
		loadNodata = (LinearLayout)view.findViewById(R.id.view_load_nodata);
		mListView = (MyListView) view.findViewById(R.id.ListView_Home_Hot);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3){
				// 列表头部视图占用的位置数
				int offset = (mImages!=null&&mImages.getCount()>0) ? 2 : 1;
				int index = position - offset;
				// Taps on header or footer positions fall outside this range and are ignored.
				if (index >= 0 && index < mList.getDataList().size()) {
					Object obj = mList.getDataList().get(index);
					
					if (obj instanceof ThreadDetail_Base) {
						ThreadDetail_Base thread = (ThreadDetail_Base) obj;
						TextView tv = (TextView) view.findViewById(R.id.bbsTextItemTitle);
						tv.setTextColor(mActivity.getResources().getColor(R.color.textClickGray));
						// The visit is stored before navigating; a JSON failure is only printed,
						// and the detail screen still opens.
						ThreadHistoryDB db = new ThreadHistoryDB(mActivity);
						try {
							db.add(thread.getThreadID(),thread.toJson()
									.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ActivityJumpControl.getInstance(mActivity)
								.gotoThreadDetailActivity(thread);
					}
				}
			}
		});
		// Tapping the failure view retries the first page and shows the loading view meanwhile.
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(Configs.LISTVIEW_LOADDATA_LOAD,channelid,1);
			}
		});
	}
    private void initHeadImage() {
	    View headview = mInflater.inflate(R.layout.hot_header, null);
		headGallery = (FocusGallery) headview.findViewById(R.id.showpicture);
		// The gallery first advances after 8 seconds and then every 8 seconds.
		timeTask = new ImageTimerTask();
		autoGallery.scheduleAtFixedRate(timeTask, 8000, 8000);
		// Every 1.5 seconds until onDestroy, this thread checks timeFlag; once onResume clears it,
		// the paused task is released and the flag is set again, so each resume wakes the task
		// once.
		timeThread = new Thread() {
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// notifyAll must hold the task's monitor, the same one the task waits on.
					synchronized (timeTask) {
						if (!timeFlag) {
							timeTask.timeCondition = true;
							timeTask.notifyAll();
						}
					}
					timeFlag = true;
				}
			}
		};
		timeThread.start();
		headGallery.setFadingEdgeLength(0);
		indic = (CircleFlowIndicator) headview.findViewById(R.id.circleFlowIndicator1);
		mHeadImageTitle = (TextView) headview.findViewById(R.id.bbsHeadImageTitle);
		// This becomes the second header view, which the header-count check in showGallery and the
		// row offset of 2 both depend on.
		mListView.addHeaderView(headview);
	}

	private void initImageData() {
	 	galleryAdapter=new GalleryAdapter(mActivity);
	 	galleryAdapter.setList( mImages.getDataList());
	 	galleryAdapter.notifyDataSetChanged();
		headGallery.setAdapter(galleryAdapter);
		// The indicator is hidden when there is exactly one image, since there is nothing to page
		// through.
		indic.count = mImages.getDataList().size();
		if (indic.count == 1) {
			indic.setVisibility(View.INVISIBLE);
		} else {
			indic.setVisibility(View.VISIBLE);
		}

		indic.setCurrentIndex(0);
		if (mImages.getCount() > 0)
			mHeadImageTitle.setText(mImages.getDataList().get(
					0).getTitle());
		headGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3){
				Object obj = null;
				if (mImages.getCount() != 0){
					// Gallery positions wrap by the image count: position 7 with 3 images picks
					// image 1.
					obj = mImages.getDataList().get(position % mImages.getCount());
				}
				if (obj instanceof ThreadDetail_Base) {
					ThreadDetail_Base thread = (ThreadDetail_Base) obj;
					ActivityJumpControl.getInstance(mActivity)
							.gotoThreadDetailActivity(thread);
				}
			}
		});
		headGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3){
						if (mImages.getCount() != 0){
							indic.setCurrentIndex(position % mImages.getCount());
							mHeadImageTitle.setText(mImages
										.getDataList().get(position % mImages.getCount())
										.getTitle());
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
		});			
	}
    
    @Override
    public void onRefresh() {
    	// Load-more stays off until onLoad turns it back on, so the two pulls cannot run at once.
    	mListView.setPullLoadEnable(false);
	    getData(Configs.LISTVIEW_LOADDATA_REFRESH, channelid, 1);
		mListView.addFooter();
    }
	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// A null list cannot be paged, so the footer is removed and no request is sent.
		if(mList==null){mListView.removeFooter(true);return;}
	    // The page counter moves forward before the request is sent; a failure moves it back.
	    mList.setCurrPage(mList.getCurrentPage()+1);
	    getData(Configs.LISTVIEW_LOADDATA_LOADMORE,channelid,mList.getCurrentPage());
	}
    /**
     * Ends whichever spinner is running, stamps the refresh time, and turns both pulls back on
     * after onRefresh or onLoadMore turned one off.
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
	// The gallery header shows the images of the first load or a refresh.
	private void showGallery() {
		// An answer that comes after onDestroy adds no gallery: its timer is cancelled.
		if(!isExit&&mImages!=null&&mImages.getCount()>0){
			// Fewer than two header views means the gallery header is not yet added, so a refresh
			// reuses it instead of adding another.
			if(mListView.getHeaderViewsCount()<2)
				initHeadImage();
		    initImageData();
		}
	}
	private Thread timeThread=null;
    /**
     * volatile, because the polling thread reads it while onDestroy sets it on the main thread.
     */
    private volatile boolean isExit=false;
	/**
	 * Static, so the task and flag are shared by every instance of this fragment.
	 */
	public static ImageTimerTask timeTask=null;
	public static boolean timeFlag = true;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// arg1 is the failed load's status; a failed load-more gives its page back.
				if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOADMORE) {
					mList.setCurrPage(mList.getCurrentPage() - 1);
				}
				mListView.removeFooter(true);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD:
				// The first load builds the adapter that refresh and load-more later reuse.
				mList=mTempList;
				showGallery();
				mAdapter = new HomeHotThreadListAdapter(mActivity,mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH:
				// The refreshed page replaces the old rows rather than adding to them.
				mList = mTempList;
				// A refresh reads the header images again, so the gallery shows the new ones.
				showGallery();
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE:
				// Load-more appends the new page to the shown rows, keeping the earlier pages
				// above it.
				mList.getDataList()
						.addAll(mTempList.getDataList());
				mAdapter.setList(mList);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			// The no-data layout is shown, and the list's footer is removed.
			case Configs.LISTVIEW_LOADDATA_NODATA:
			    mListView.removeFooter(true);
				loadNodata.setVisibility(View.VISIBLE);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				// A refresh that finds no data stops its spinner too.
				onLoad();
				break;
			}
		}
	};
    /**
	 * 定时切换头部图片，timeCondition为false时等待
	 */
	public class ImageTimerTask extends TimerTask {
		/**
		 * Set false by onPause so the next run waits, and set true by the polling thread or
		 * onDestroy before they notify.
		 */
		public volatile boolean timeCondition = true;
		@Override
		public void run() {
			synchronized (this) {
				// The task checks, sleeps 100 ms, then waits until notified; an interrupt only
				// clears its flag and the loop checks again.
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// The next position is taken from the current selection and handed to
				// autoGalleryHandler, because the Timer thread must not change views.
				galleryPosition = headGallery.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	int galleryPosition = 0;
	/**
	 * Runs on the thread that built the fragment, which is where the gallery's selection may be
	 * changed.
	 */
	final Handler autoGalleryHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				headGallery.setSelection(message.getData().getInt("pos"));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * A single Timer thread runs ImageTimerTask; onDestroy cancels it.
	 */
	Timer autoGallery = new Timer();
	/**
	 * 获取文章列表
	 * 
	 * @param loadStatus
	 */
	private void getData(final int loadStatus, String channelid, final int pageIndex) {
		String url;
		// Channel "1" reads the recommend list by page; every other channel reads the forum list
		// for that channel and page.
		if("1".equals(channelid)){
			url = "http://api.example/bbs/RecommendList.aspx?PageIndex=" + pageIndex;
		}else{
			url = "http://api.example/bbs/getforumlist.aspx?channelID=" + channelid+ "&pageIndex="+pageIndex;
		}
		Log.i(TAG, "新闻列表url:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// The response is parsed on a separate thread. The result goes back
						// through mHandler, and loadStatus picks the case: 1 is the first load, 2
						// is a refresh and 3 is load-more.
						new Thread(){
							public void run() {
								// A missing "ret" counts as 1, so the answer is handled as having
								// no data.
								int ret = JSONUtils.getInt(response, "ret", 1);
								if (ret == 0) {
									mTempList=ThreadDao.GetHomeHotThreadList(response);
									if (pageIndex == 1)
										mImages =ThreadDao.GetHomeImageListList(response);
									// Only the second page is checked: going from the end
									// backwards lets rows be removed by index without skipping any
									// that are still unchecked.
									if (pageIndex == 2) {
										// 过滤已有的帖子记录
										int c = mTempList.getDataList().size();
										for (int m = c-1; m >=0 ; m--) {
											// 新请求的数据已在当前列表中，则删除
											ThreadDetail_Base mthread = mTempList
													.getDataList().get(m);
											for (ThreadDetail_Base trdata : mList
													.getDataList()) {
												if (mthread.getThreadID() == trdata
														.getThreadID()) {
													mTempList.getDataList()
															.remove(m);
													break;
												}
											}
										}
									}
									mHandler.sendEmptyMessage(loadStatus);
								} else {
									// An empty first page shows the no-data view; any later page
									// goes through message 0, which gives a load-more page back.
									if(pageIndex==1){
										mHandler.sendEmptyMessage(Configs.LISTVIEW_LOADDATA_NODATA);//没有数据												
									}else{
										mHandler.obtainMessage(0, loadStatus, 0).sendToTarget();//加载更多没有数据
									}
								}
								super.run();
							};
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:"+error.toString());
						// Message 0 ends the spinners and undoes the load-more page step; the
						// lines after it switch to the failure view.
						mHandler.obtainMessage(0, loadStatus, 0).sendToTarget();
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						loadNodata.setVisibility(View.GONE);
						mListView.setVisibility(View.GONE);
					}
		});		
		// With caching off, every refresh and load-more reads the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Lets the polling thread wake a gallery task that onPause left waiting.
		timeFlag = false;//没有暂停
	}
	@Override
	public void onPause() {
		super.onPause();
		if (timeTask != null) {
			// The timer's next run will wait until the fragment resumes.
			timeTask.timeCondition = false;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The gallery's wake-up thread and timer end with the fragment. A timer task that onPause
		// left waiting is let go, so the timer's thread can end too.
		isExit = true;
		autoGallery.cancel();
		if (timeTask != null) {
			synchronized (timeTask) {
				timeTask.timeCondition = true;
				timeTask.notifyAll();
			}
		}
	}
}
