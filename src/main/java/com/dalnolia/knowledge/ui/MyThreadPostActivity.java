/*
 * Shows the signed-in user's own threads as a paged list with pull-to-refresh and load-more.
 * getData builds a GET request from the page index and the user token and queues it on the
 * application's Volley queue. The response is checked and parsed on a new background thread into
 * mTempList, then a message whose what is the load mode goes to mHandler on the main thread.
 * mHandler either replaces mList (first load, refresh) or appends to it (load more), switches
 * between the loading, failure and list views, and calls onLoad to reset the pull state. mList is
 * also what the item-click handler indexes into, so it must match what the adapter shows.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.ForumThreadListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.model.bbsEntity.ForumThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyThreadPostActivity extends BaseActivity  implements XListView.IXListViewListener, View.OnClickListener{
	XListView mListView;
	
	
	
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	
	
	LayoutInflater mLnflater;
	
	ForumThreadListAdapter mAdapter;
	/**
	 * Backing data for the adapter and the click handler; it starts empty and is replaced or
	 * appended to only inside mHandler.
	 */
	ForumThreadList mList = new ForumThreadList();
	/**
	 * Written by the parsing thread and read by mHandler; the message is sent after the
	 * assignment, so the handler sees the parsed page.
	 */
	ForumThreadList mTempList;
	int forumID = 0;
	String forumName = "";
	
	User mUser = null;
	/**
	 * Stays null when no user is signed in, and string concatenation then puts the text null into
	 * the request URL.
	 */
	String mUserToken;
	
	@Override
	protected String getPageTag() {
		return "MyThreadPostActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);


		setContentView(R.layout.ui_mythread_post);

		
		mUser = UserManager.getUserManager(this).getUser();
		if(mUser!=null){
			mUserToken = mUser.getUsertoken();
		}
		
		initView();
		// The first page uses the LOAD mode so mHandler builds a new adapter and, on a rejected
		// response, shows the retry view.
		getData(Configs.LISTVIEW_LOADDATA_LOAD,1);
	}
 
	private void initView() {
		
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		
		loadFaillayout =(LinearLayout) findViewById(R.id.view_load_fail);
		
		mListView = (XListView) findViewById(R.id.ListView_MyPost_ForumList);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position is shifted down by one before indexing, so the row at position 1 reads
				// element 0 of mList.
				Object object = mList.getDataList().get(position - 1);
				if(object instanceof ThreadDetail_Base){
					ActivityJumpControl.getInstance(MyThreadPostActivity.this).gotoThreadDetailActivity((ThreadDetail_Base) object);
				}				
			}			
		});
		
		// Tapping the failure view retries page 1 in LOAD mode after switching back to the loading
		// indicator.
		loadFaillayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listLoading.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				
				getData(Configs.LISTVIEW_LOADDATA_LOAD,1);
				
			}
		});
		
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			finish();
			break;
		default:
			break;
		}
	}


	

	@Override
	public void onRefresh() {
		// Load-more is disabled while a refresh is in flight; onLoad turns both pull actions back
		// on once a response is handled.
		mListView.setPullLoadEnable(false);
		getData(Configs.LISTVIEW_LOADDATA_REFRESH,1);

	}

	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// The page counter is advanced before the request, so with currentPage 2 this asks for
		// page 3.
		mList.setCurrPage(mList.getCurrentPage()+1);
		getData(Configs.LISTVIEW_LOADDATA_LOADMORE,mList.getCurrentPage());
	}
	
	/**
	 * Ends both pull animations, stamps the refresh time as yyyy-MM-dd HH:mm (or a fixed label if
	 * formatting throws), and re-enables refresh and load-more.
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
	 * mLoadStatus is carried through the response thread as the Message what, so the handler knows
	 * whether to replace or append; pages start at 1.
	 */
	private void getData(final int mLoadStatus , final int pageindex){
		
		// type=0 selects this screen's list; the reply screen sends type=1 to the same endpoint.
		String _url = "https://api.example/user/UserThreadList.aspx?pageindex="+pageindex+"&type=0&token="+mUserToken;
		final JsonObjectRequest request=new JsonObjectRequest(JsonRequest.Method.GET,_url,null
				,new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(final JSONObject tj) {

						// Parsing runs off the main thread, and every view change is pushed back
						// through mHandler.
						new Thread(){
							@Override
							public void run() {
								// A missing ret key defaults to 1, so only an explicit ret of 0
								// counts as success.
								if(JSONUtils.getInt(tj, "ret", 1) == 0){
									mTempList = ThreadDao.GetForumThreadList(tj);
									
									mHandler.sendEmptyMessage(mLoadStatus);
								}else{
									// Failure message: what 0 with the original load mode in arg1,
									// so mHandler can tell a failed first load from a failed
									// refresh or load-more.
									mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
								}
								super.run();
							}						
						}.start();
												
					}
				},new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network errors send what 0 with arg1 0, so mHandler only stops the pull
						// state; the retry view is shown here directly instead.
						mHandler.sendEmptyMessage(0);
						
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						
					}				
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}


	/**
	 * Created on the main thread in a field initializer, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what){
			case 0: //加载失败
				mListView.removeFooter(true);
				if(msg.arg1 == Configs.LISTVIEW_LOADDATA_LOAD){//首次加载失败
					listLoading.setVisibility(View.GONE);
					loadFaillayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				onLoad();
				break;
			case Configs.LISTVIEW_LOADDATA_LOAD: //首次加载
				
				// Example: pageCount 5 and currentPage 5 means no further page, so load-more is
				// turned off and the footer removed.
				if(mTempList.getPageCount()<=mTempList.getCurrentPage()){
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				};
				
				// A new adapter is built only here; refresh and load-more reuse mAdapter, so they
				// rely on a first load having succeeded.
				mList = mTempList;
				mAdapter = new ForumThreadListAdapter(MyThreadPostActivity.this,mListView);
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				
				
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH: //刷新
				// Refresh replaces the whole list with page 1, dropping any pages appended before.
				mList = mTempList;
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				
				onLoad();
				
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE: //加载更多
				if(mTempList.getPageCount()<=mTempList.getCurrentPage()){
					mListView.setPullLoadEnable(false);
					mListView.removeFooter(true);
				};
				// Appends the new page to the existing list in place, keeping mList's page counter
				// as advanced by onLoadMore.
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



}
