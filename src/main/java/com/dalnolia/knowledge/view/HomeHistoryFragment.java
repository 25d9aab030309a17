/*
 * Shows a paged list of forum threads from a remote list endpoint in a pull-to-refresh list, and
 * records a tapped thread in the local history store before opening it. A first load, a pull-down
 * refresh and a pull-up load-more each go through getData. getData queues a Volley GET and parses
 * the reply on a worker thread into mTempList. The worker then posts the load status to mHandler,
 * which swaps mTempList in as mList or appends it, updates the adapter and toggles the loading,
 * failure and list views. Each gesture turns off the other one until onLoad turns both back on.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.HomeThreadListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.db.biz.ThreadHistoryDB;
import com.dalnolia.knowledge.model.bbsEntity.HomeThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeHistoryFragment extends BaseFragment implements XListView.IXListViewListener{

	LinearLayout listLoading;
	HomeThreadListAdapter mAdapter;
	XListView mListView;
	LayoutInflater mInflater;
	/**
	 * mList is what the adapter shows, and mTempList holds the last parsed page, which the worker
	 * thread writes and mHandler reads. After a first load or refresh, both fields point at the
	 * same object until the next reply replaces mTempList.
	 */
	HomeThreadList mList = new HomeThreadList();
	HomeThreadList mTempList = new HomeThreadList();
	LinearLayout loadFaillayout;
	
	/**
	 * Runs on the thread that created the fragment, so the worker thread in getData reports
	 * through it and never touches views itself. The what codes match getData's loadStatus: 0
	 * failure, 1 first load, 2 refresh, 3 load more.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            	case 0:
            		// arg1 is the failed load's status: a failed load-more gives its page back, a
            		// failed first load shows the retry view.
            		if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOADMORE) {
            			mList.setCurrPage(mList.getCurrentPage()-1);
            		} else if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOAD) {
            			listLoading.setVisibility(View.GONE);
            			loadFaillayout.setVisibility(View.VISIBLE);
            			mListView.setVisibility(View.GONE);
            		}
            		mListView.removeFooter(true);
                    onLoad();
            		break;
            	case Configs.LISTVIEW_LOADDATA_LOAD:
                	//第一次加载
            		mList = mTempList;
            		mAdapter = new HomeThreadListAdapter(mActivity,mListView);
                    mAdapter.setList(mList);
                    mListView.setAdapter(mAdapter);
    				listLoading.setVisibility(View.GONE);
    				loadFaillayout.setVisibility(View.GONE);
    				mListView.setVisibility(View.VISIBLE);
            		break;
                case Configs.LISTVIEW_LOADDATA_REFRESH:
                	//刷新
                	mList = mTempList;
                    // Reuses the adapter built by the first-load branch and sets it on the list
                    // again.
                    mAdapter.setList(mList);
                    mListView.setAdapter(mAdapter);
    				listLoading.setVisibility(View.GONE);
    				loadFaillayout.setVisibility(View.GONE);
    				mListView.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
                case Configs.LISTVIEW_LOADDATA_LOADMORE:
                	//加载更多
                    mList.getDataList().addAll(mTempList.getDataList());
                    mAdapter.setList(mList);
    				listLoading.setVisibility(View.GONE);
    				loadFaillayout.setVisibility(View.GONE);
    				mListView.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
            }
        }
    };
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	mInflater = inflater;
    	// mActivity is set before initView and getData because the click handler and the adapter
    	// both use it.
    	mActivity = getActivity();
        View view = inflater.inflate(R.layout.ui_home_history, container,false);
        initView(view);
        // The first load always asks for page 1.
        getData(Configs.LISTVIEW_LOADDATA_LOAD,1);
        return view;
    }
    
    private void initView(View view){
    	
    	this.listLoading = (LinearLayout) view.findViewById(R.id.view_loading);
    	this.loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);
        this.mListView = (XListView) view.findViewById(R.id.ListView_Home_History);
        // Both pull directions start enabled, and this fragment receives onRefresh and onLoadMore.
        mListView.setPullLoadEnable(true);  
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
				
				// position is taken as one past the list index (0 is the pull header), and this check
				// keeps position-1 in range.
				if(position>=1 && mList.getDataList().size()>=position)
				{
					Object object = mList.getDataList().get(position-1);
					if (object instanceof ThreadDetail_Base) 
					{
						ThreadDetail_Base thread = (ThreadDetail_Base) object;
						// Greys the tapped title at once, before the detail screen opens.
						TextView tv = (TextView)view.findViewById(R.id.bbsTextItemTitle);
						tv.setTextColor(mActivity.getResources().getColor(R.color.textClickGray));
						// Stores the thread id with its JSON form; if serializing throws, the
						// error is only printed and the jump below still happens.
						ThreadHistoryDB db = new ThreadHistoryDB(mActivity);
						try {
							db.add(thread.getThreadID(),thread.toJson().toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ActivityJumpControl.getInstance(mActivity).gotoThreadDetailActivity(thread);
					}
				}
			}
		});
        loadFaillayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重新加载数据
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				//再次获取数据
				getData(Configs.LISTVIEW_LOADDATA_LOAD,1);
			}
		});
    }
 
	/** 刷新是触发的方法 */
    @Override  
    public void onRefresh() {  
    	// Pull-up stays off while a refresh is running, so a load-more cannot start until onLoad
    	// turns it back on.
    	mListView.setPullLoadEnable(false);
    	getData(Configs.LISTVIEW_LOADDATA_REFRESH,1);  
    }

    /** 加载更多是触发的方法 */
    @Override  
    public void onLoadMore() {
    	// Same guard the other way round: refresh stays off during a load-more.
    	mListView.setPullRefreshEnable(false);
    	// The page number is raised before the request is sent; a failure lowers it again.
    	mList.setCurrPage(mList.getCurrentPage()+1);
    	getData(Configs.LISTVIEW_LOADDATA_LOADMORE,mList.getCurrentPage());
    }
   
    /** 加载完成后停止刷新并设置刷新时间 */
    private void onLoad() {  
    	// Ends both the header and the footer animations whatever the outcome was.
    	mListView.stopRefresh();
    	mListView.stopLoadMore();
        Date date = new Date();
        // The header shows the finish time to the minute; if formatting throws, the fixed fallback
        // text below is shown instead.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
        	mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}
        //设置上拉刷新可用
    	mListView.setPullLoadEnable(true);
    	mListView.setPullRefreshEnable(true);
    }
    
    
	/**
	 * Builds an adapter over the current mList and attaches it, like mHandler's first-load branch
	 * but without changing view visibility.
	 */
	private void initData(){
		mAdapter = new HomeThreadListAdapter(mActivity,mListView);
        mAdapter.setList(mList);
        mListView.setAdapter(mAdapter);
    }
    
    
	@Override
	public String getFragmentTag() {
		return "HomeHistoryFragment";
	}
	
	private void getData(final int loadStatus,final int pageIndex) {
		
		// pageIndex is the only part of the query that varies; type=1 is fixed.
		String url = "http://api.example/bbs/OriginList.aspx?type=1&pageIndex="+pageIndex;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject jsonObject) {
		                // Parsing and the duplicate scan run off the main thread, and the result
		                // reaches the views only through mHandler.
		                Thread thread = new Thread(){  
		                    @Override  
		                    public void run() {
				            	// A reply counts as success only when "ret" is 0; a missing "ret"
				            	// falls back to 1 and is treated as failure.
				            	if (JSONUtils.getInt(jsonObject, "ret", 1) == 0) {
				            		mTempList = ThreadDao.GetHomeThreadList(jsonObject);
				            		// Only page 2 is checked against mList. The loop runs from the
				            		// end, so removing index i does not shift items not yet
				            		// checked. For example, if page 2 returns ids 10, 11, 12 and
				            		// mList already has 12, then i=2 removes 12, leaving 10 and
				            		// 11.
				            		if (pageIndex == 2) {
										int length = mTempList.getDataList().size();
										for (int i = length-1; i >=0; i--) {
											ThreadDetail_Base item = mTempList.getDataList().get(i);
											for(ThreadDetail_Base structDetail : mList.getDataList())
											{
												if (item.getThreadID() == structDetail.getThreadID()) {
													mTempList.getDataList().remove(i);
													break;
												}
											}
											
										}
									}
				            		// The message's what is the load status itself, so mHandler
				            		// picks the first-load, refresh or load-more branch from it.
				            		mHandler.sendEmptyMessage(loadStatus);
				            	}
				            	else
				            	{
				            		// The failure message carries the load status in arg1, so
				            		// mHandler can undo a load-more page step or show the retry
				            		// view.
				            		mHandler.obtainMessage(0, loadStatus, 0).sendToTarget();
				            	}
		                        super.run();  
		                    }  
		                };  
		                thread.start();  
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the failure message is posted and the retry view is
						// also shown right here, whatever the load status was.
						mHandler.obtainMessage(0, loadStatus, 0).sendToTarget();
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});
		// Lets Volley keep this response in its cache.
		request.setShouldCache(true);
		// Runs on the app-wide Volley queue, which delivers both listeners on the main thread.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

}
