/*
 * Sends form-encoded parameters as a synchronous POST with a new DefaultHttpClient and returns the
 * response body as text. On failure it returns one of several fixed Chinese error strings instead
 * of throwing.
 */
package com.dalnolia.knowledge.commontools;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 网络连接工具类
 */
public class NetWorkUtil {

	public static String httpPost(String url, List<NameValuePair> params) {
		HttpPost httpRequest = new HttpPost(url);
		// This default is returned when encoding the parameters fails, because that catch block is
		// empty.
		String result = "URL有误";
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params)); // 设置请求参数
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest); // 获得响应
			// The body is decoded by EntityUtils, which uses its default charset when the response
			// declares none.
			result = EntityUtils.toString(httpResponse.getEntity());
		} catch (UnsupportedEncodingException e1) {
		} catch (ClientProtocolException e2) {
			result = "连接失败";
		} catch (IOException e3) {
			result = "服务器有误";
		}

		return result;
	}

}
