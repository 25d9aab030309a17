/*
 * Shows the thread list of one forum, whose id and name arrive as intent extras, and lets the user
 * page through it, refresh it, open a thread or start a new post. Each page is fetched with a
 * Volley GET and parsed on a worker thread into mTempList. mHandler then runs on the main thread
 * and replaces or extends mList, choosing by the message code. Pull-to-refresh asks for page 1
 * again. Load-more moves the page counter in mList forward before its request and moves it back if
 * that request fails. Tapping a thread greys its title, stores it in the read history and opens
 * its detail screen.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.ForumThreadListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.db.biz.ThreadHistoryDB;
import com.dalnolia.knowledge.model.bbsEntity.ForumThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛主界面<br>
 * 显示某个栏目的帖子列表<br>
 */
public class ForumListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener{
	
	XListView mListView;
	/**
	 * The list being shown. A first load or a refresh replaces it, and load-more appends to it.
	 * Its current page is the base from which onLoadMore counts.
	 */
	ForumThreadList mList = new ForumThreadList();
	/**
	 * Filled by the worker thread in getData and read by mHandler once the message arrives, so it
	 * only ever holds the most recently parsed page.
	 */
	ForumThreadList mTempList;
	LayoutInflater mLnflater;
	ForumThreadListAdapter mAdapter;
	/**
	 * 标题
	 */
	TextView mTitle;
	/**
	 * 加载中视图
	 */
	LinearLayout listLoading;
	/**
	 * 加载失败视图
	 */
	LinearLayout loadFaillayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_forum_list);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing; that value is then sent as the forum id in
        // every request.
        forumID = intent.getIntExtra("forumid", 0);
        forumName = intent.getStringExtra("forumname");
        initView();
        // The first request uses the LOAD status, the only path on which mHandler creates the
        // adapter.
        getData(Configs.LISTVIEW_LOADDATA_LOAD,forumID,1);
	}

	/**
	 * Set in onCreate and reused by every request, by the retry click and by the post button.
	 */
	int forumID=0;
	String forumName="";

	/**
	 * 初始化UI组件
	 */
	private void initView(){
		mTitle = ((TextView)findViewById(R.id.txTitleCaption));
		mTitle.setText(forumName);
		
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView)findViewById(R.id.ListView_Discuz_ForumList);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		//加载失败显示点击重新加载
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				getData(Configs.LISTVIEW_LOADDATA_LOAD,forumID,1);

			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 and any position past the data, such as a trailing footer, are
				// ignored. With 20 threads, positions 1 to 20 pass and 21 does not.
				if(position>=1 && mList.getDataList().size()>=position)
				{
					// The first data item sits at list position 1 (0 is the pull header), so the
					// index is shifted down by one.
					Object object= mList.getDataList().get(position-1);
					if(object instanceof ThreadDetail_Base )
					{
						ThreadDetail_Base thread = (ThreadDetail_Base)object;
						
						TextView tv = (TextView) view.findViewById(R.id.bbsTextItemTitle);
						// The title is greyed at once so the thread shows as read before the new
						// screen opens.
						tv.setTextColor(getResources().getColor(R.color.textClickGray));
						
						//保存阅读的贴子
						ThreadHistoryDB db = new ThreadHistoryDB(ForumListActivity.this);
						// If the thread fails to serialise, only the history entry is skipped; the
						// detail screen still opens.
						try {
							db.add(thread.getThreadID(), thread.toJson().toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						ActivityJumpControl.getInstance(ForumListActivity.this).gotoThreadDetailActivity(thread);
					}
				}
			}
		});
		
		//返回按钮和标题按钮
		ImageView mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
        mBack.setOnClickListener(this);
        //发帖按钮
        Button mAction = (Button)findViewById(R.id.txTitleRightButton);
        mAction.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.details_imageview_gohome:
			finish();
			break;
		case R.id.txTitleRightButton:
			//发帖
			ActivityJumpControl.getInstance(ForumListActivity.this).gotoThreadPostActivity(this.forumID, this.forumName);
			break;
		case R.id.title_left_back_layout:
			finish();
			break;
		}
	}
	/**
	 * 下拉刷新,初始状态刷新
	 */
	@Override
	public void onRefresh() {
		
		// Load-more is turned off while a refresh runs so that two page requests never overlap;
		// onLoad turns both gestures back on.
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH,forumID,1);
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		
		mListView.setPullRefreshEnable(false);
		int currPageIndex = mList.getCurrentPage() + 1;
		// The page is advanced before the request. For example, page 2 becomes 3, and page 3 is
		// requested. If that request fails, the handler sets the page back to 2.
		mList.setCurrPage(currPageIndex);
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE,forumID,mList.getCurrentPage());
	}
	/**
	 * 停止刷新,恢复图标
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		// Shows the refresh time to the minute. If formatting throws, a fixed text meaning "just
		// now" is shown instead.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try{
			mListView.setRefreshTime(df.format(date));
		}catch(Exception e)
		{
			mListView.setRefreshTime("刚刚");
		}
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}
	
	/**
	 * The message codes equal the mLoadStatus passed to getData: 1 first load, 2 refresh, 3 load
	 * more. Code 0 is any failure, with the failed mLoadStatus in arg1.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// get data fail
				mListView.removeFooter(true);
				onLoad();
				// After a load-more or refresh failure the list that was already loaded stays
				// visible. Only a failed first load swaps in the retry view.
				if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOADMORE) {
					// the failed page is asked for again next time
					mList.setCurrPage(mList.getCurrentPage() - 1);
				} else if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOAD) {
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD:
				mList = mTempList;
				// The adapter is created only here. The refresh and load-more branches reuse
				// mAdapter, so they depend on a first load having succeeded.
				mAdapter = new ForumThreadListAdapter(ForumListActivity.this,mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH://刷新
				mList = mTempList;
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE:// loadMore data
				// The new page is added to the end of the existing rows, and duplicates are not
				// filtered out.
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
	
	/**
	 * success刷新列表,false显示retry页面
	 * @param mLoadStatus
	 * @param forumid
	 * @param pageInd
	 */
	private void getData(final int mLoadStatus,int forumid,int pageInd)
	{
		// Page indexes start at 1. For example, forum 12 page 3 gives "?forumid=12&pageindex=3".
		String url = "http://app.lawforum.example/bbs/getforumlist.aspx"+"?forumid="+forumid+"&pageindex="+pageInd;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, 
				url,  null, new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(final JSONObject tj) {
						
						// Parsing happens off the main thread. All view changes go through
						// mHandler, which runs on the main thread.
						new Thread(){
							@Override
							public void run() {
								
								// When "ret" is missing it defaults to 1, so such a response
								// counts as a failure.
								if(JSONUtils.getInt(tj, "ret", 1)==0){
									mTempList=ThreadDao.GetForumThreadList(tj);
									mHandler.sendEmptyMessage(mLoadStatus);
								}else{
									// Builds a message with what 0 and arg1 set to the load
									// status, so the handler knows which kind of load failed.
									mHandler.sendMessage(mHandler.obtainMessage(0, mLoadStatus, 0));
								}
								super.run();
							}
						}.start();
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
						mHandler.sendMessage(mHandler.obtainMessage(0, mLoadStatus, 0));
						// Along with the failure message, the network-error path shows the retry
						// view straight away, whatever the load status.
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				});

		// Caching is turned off, so every refresh or page request goes to the network.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return "ForumListActivity";
	}
}
