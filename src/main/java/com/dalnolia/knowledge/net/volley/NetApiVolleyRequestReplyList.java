package com.dalnolia.knowledge.net.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalnolia.knowledge.model.bbsEntity.ReplyList;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetApiVolleyRequestReplyList extends Request<SimpleResult> {
	private final Response.Listener<SimpleResult> mListener;
	Context mContext; 
	private Map<String, String> mParams = new HashMap<String, String>();  // 上传参数
	/**
	 * A request for retrieving the reply list of a thread at a given URL.
	 * 
	 * @param method
	 *            the HTTP method to use
	 * @param url
	 *            URL to fetch the JSON at
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public NetApiVolleyRequestReplyList(int method, String url,
			Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener,int threadid,int pageindex) {
		super(method, buildUrl(url,threadid,pageindex), errorListener);
		mListener = listener;
		mParams.put("threadid", threadid+"");
		mParams.put("pageindex", pageindex+"");
	}

	/**
	 * Creates a new GET request.
	 * 
	 * @param url
	 *            URL to fetch the JSON at
	 * @param listener
	 *            Listener to receive the JSON response
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public NetApiVolleyRequestReplyList(String url,
			Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener,int threadid,int pageindex) {
		this(Method.GET, url, listener, errorListener,threadid,pageindex);
	}

	public NetApiVolleyRequestReplyList(Context mContext,
			Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener,int threadid,int pageindex) {
		this(Method.GET, "http://api.lawapp.example/bbs/postreply.aspx", listener,errorListener,threadid,pageindex);
		this.mContext = mContext;
	}
	@Override
	protected void deliverResponse(SimpleResult response) {
		mListener.onResponse(response);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Response<SimpleResult> parseNetworkResponse(
			NetworkResponse response) {
		SimpleResult sr = new SimpleResult();
		try {
			String resultStr = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			JSONObject jObjectResult = new JSONObject(resultStr);
			int ret = JSONUtils.getInt(jObjectResult, "ret", 1);
			if (ret == 0) {
				ReplyList list = ReplyList.parse(jObjectResult.getJSONObject("parts"));
				sr.setObjectContent(list);
				sr.setMsg("c");
			} else {
				sr.setResultCode(SimpleResult.OP_ERROR);
				sr.setMsg("请求数据失败:"
						+ JSONUtils.getString(jObjectResult, "msg", ""));
			}
		} catch (UnsupportedEncodingException e) {
			sr.setResultCode(SimpleResult.OP_ERROR);
			sr.setMsg(e.getMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			sr.setResultCode(SimpleResult.OP_ERROR);
			sr.setMsg(e.getMessage());
		}
		return Response.success(sr,
				HttpHeaderParser.parseCacheHeaders(response));
	}
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		Log.e("======ddddddd======", mParams.toString());
		return mParams;
	}
	private static String buildUrl(String url, int threadid,int pageindex) {
		return url + "?threadid=" + threadid + "&pageindex="+pageindex;
	}
}
