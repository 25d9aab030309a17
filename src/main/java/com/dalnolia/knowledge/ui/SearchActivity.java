/*
 * Shows hot search words as clickable tags and starts SearchResultActivity with either a tapped
 * tag or a typed keyword. onCreate wires the views and calls getHotWords. Its Volley response is
 * parsed on a worker thread into hwlist, then the main-thread handler either builds the tags with
 * initData or shows a failure toast. Both search paths write searchContent and pass it to
 * go2SearchResultActivity.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.model.hotwordEntity.HotWordList;
import com.dalnolia.knowledge.model.hotwordEntity.HotWordObj;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.widget.FlowLayout;

import java.util.List;

import org.json.JSONObject;

/***
 * 搜索界面
 * 
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "SearchActivity";
	private FlowLayout mFlowLayout;
	private ImageView mSearchButton;
	private EditText et_search_content;
	/** 搜索关键字    */
	private String searchContent = "";
	/**
	 * Filled by the worker thread before message 0 is sent; initData reads it on the main thread.
	 */
	private List<HotWordList> hwlist;
	private ImageView iv_search_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mFlowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
		mSearchButton = (ImageView) findViewById(R.id.searchId);
		mSearchButton.setOnClickListener(this);
		iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
		iv_search_back.setOnClickListener(this);
		et_search_content = (EditText) findViewById(R.id.search_contentId);
		
		getHotWords();
	}
	
	/***
	 * 初始化View数据*/
	public void initData(){
		// One TextView per hot word is inflated from R.layout.tv with attachToRoot false, then
		// added to the flow layout by hand.
		LayoutInflater mInflater =LayoutInflater.from(this);
		for(int i=0;i<hwlist.size();i++){
			final TextView tv = (TextView) mInflater.inflate(R.layout.tv,mFlowLayout, false);
			tv.setText(hwlist.get(i).getWordname());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//点击热词
					searchContent = tv.getText().toString();
					Log.i(TAG, "点击热词:"+searchContent);
					go2SearchResultActivity();//跳转搜索结果页
				}
			});
			mFlowLayout.addView(tv);
		}
	}
	
	/** 请求热词  */
	private void getHotWords() {
			JsonObjectRequest request =  new JsonObjectRequest(
					Request.Method.GET, "http://api.example/bbs/GetHotwords.aspx", 
					null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							Log.i(TAG, response.toString());
							new Thread(){
								@Override
								public void run() {
									// A missing ret defaults to 1 and counts as a failure.
									int flag = JSONUtils.getInt(response, "ret", 1);//正确返回码ret:0
									if (0 == flag) {
										// Parsing takes two steps: the whole body into HotWordObj,
										// then its hotwords value into the list.
										HotWordObj hwo = JsonPaser.getObjectDatas(HotWordObj.class, response.toString());
										hwlist = JsonPaser.getArrayDatas(HotWordList.class, hwo.getHotwords());
										handler.sendEmptyMessage(0);
									}else{
										handler.sendEmptyMessage(1);
									}
									super.run();
								}
							}.start();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							handler.sendEmptyMessage(1);
							Log.i(TAG, "请求失败:"+error.toString());
						}
					});
			// Caching is off, so the words are fetched fresh on each open.
			request.setShouldCache(false);
			TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	/**
	 * Code 0 builds the tags from hwlist and code 1 reports a failed fetch; both are sent once per
	 * request.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//初始化热词数据
			case 0:
				 initData();
				break;
				//获取热词失败
			case 1:
				Toast.makeText(SearchActivity.this, "获取热词失败,请稍候重试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		 if (v == mSearchButton) {
			 //点击搜索图标
			searchContent = et_search_content.getText().toString();
			
			 // Empty input gets a toast and no navigation.
			 if (searchContent == null || "".equals(searchContent)) {
				Toast.makeText(SearchActivity.this,"请输入关键词!", Toast.LENGTH_SHORT).show();
			}else{
				go2SearchResultActivity();//跳转搜索结果页
			}
		}
		 
		 if (v == iv_search_back) {
			finish();
		}
	}
	
	/***
	 * 跳转搜索结果页面*/
	private void go2SearchResultActivity(){
		Intent intent = new Intent(SearchActivity.this,SearchResultActivity.class);
		// The keyword travels to the result page under the "searchContent" extra.
		intent.putExtra("searchContent", searchContent);
		startActivity(intent);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

}
