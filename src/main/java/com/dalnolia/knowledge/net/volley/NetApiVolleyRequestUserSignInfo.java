package com.dalnolia.knowledge.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetApiVolleyRequestUserSignInfo extends Request<SimpleResult> {
	private final Response.Listener<SimpleResult> mListener;
	private Map<String, String> mParams = new HashMap<String, String>(); // 上传参数
	/**
	 * A request for retrieving the sign-in info of a user at a given URL.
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
	public NetApiVolleyRequestUserSignInfo(int method, String url,
			Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener,String token) {
		super(method, buildUrl(url,token), errorListener);
		mListener = listener;
		mParams.put("token", token);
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
	public NetApiVolleyRequestUserSignInfo(String url,
			Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener,String token) {
		this(Method.GET, url, listener, errorListener,token);
	}

	public NetApiVolleyRequestUserSignInfo(
			Response.Listener<SimpleResult> listener, Response.ErrorListener errorListener,String token) {
		this(Method.GET, "https://api.lawapp.example/user/usersignininfo.aspx", listener,errorListener,token);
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
				HashMap<String, Object> signInfo = new HashMap<String, Object>();
				signInfo.put("msg", JSONUtils.getString(jObjectResult, "msg", ""));
				signInfo.put("istodaysign", JSONUtils.getInt(jObjectResult, "istodaysign", 1));
				signInfo.put("haskeepdays", JSONUtils.getInt(jObjectResult, "haskeepdays", 1));
				signInfo.put("rank", JSONUtils.getInt(jObjectResult, "rank", 0));
				signInfo.put("total", JSONUtils.getInt(jObjectResult, "total", 0));
				sr.setObjectContent(signInfo);
				sr.setMsg("ok");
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
		return mParams;
	}
	private static String buildUrl(String url,String token) {
		return url + "?token=" + token;
	}
}
