/*
 * Holds the application context and has a private helper that queues a GET JsonObjectRequest on
 * the application's shared Volley queue, passing the result to the caller's listeners.
 * getHomeTHreadList returns a new ResultWithMessage without reading its argument or making a
 * request.
 */
package com.dalnolia.knowledge.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.model.baseEntity.ResultWithMessage;
import com.dalnolia.knowledge.model.bbsEntity.ImageThreadList;

import org.json.JSONObject;

/**
 * 网络请求总类
 */
public class ApiClient {

	/**
	 * 应用上下文
	 */
	private final Context mAppContext;

	public ApiClient(Context context) {
		// Keeps the application context rather than the one passed in, so holding this client does
		// not keep an Activity alive.
		mAppContext = context.getApplicationContext();
	}

	/**
	 * 获得上下文
	 * 
	 * @return
	 */
	public Context getAppContext() {
		return mAppContext;
	}

	/**
	 * 网络请求方法接口
	 * 
	 * @param url 地址参数
	 * @param listener 监听事件
	 * @param errorListener 失败监听
	 */
	private void fetch(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// A null body makes this a plain GET; Volley calls listener or errorListener on the main
		// thread once the queued request finishes.
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, null,
				listener, errorListener);
		TieXueAndroidApplication.getInstance().mQueue.add(jr);
	}

	/**
	 * 获取首頁信息，返回空结果
	 * 
	 * @return
	 */
	public ResultWithMessage getHomeTHreadList(ImageThreadList mList) {
		return new ResultWithMessage();
	}

	
}
