/*
 * Carries the outcome of a request: a result code, a message and a payload, which can be an
 * Object, String, int, long or JSONObject. The Volley request classes create one in
 * parseNetworkResponse. On success they store the parsed data with setObjectContent. On failure
 * they set OP_ERROR and a message.
 */
package com.dalnolia.knowledge.net.volley;

import java.io.Serializable;

import org.json.JSONObject;

public class SimpleResult implements Serializable {
	public static final int OP_SUCCESS = 0;
	public static final int OP_FAILED = 1;
	public static final int OP_CANCELED = 2;
	public static final int OP_ERROR = -1;
	public static final int OP_PARAME_ERROR = 3;
	public static final int OP_NET_ERROR = 4;

	/**
	 * Starts as OP_SUCCESS, so a result from the no-argument constructor counts as successful
	 * until setResultCode changes it.
	 */
	private int resultCode = OP_SUCCESS;
	private String msg = "";
	private Object objectContent = "";
	private String strContent = "";
	private int intContent = 0;
	private long longContent = 0;
	private JSONObject jsonObjectContent;

	public SimpleResult() {
	}

	public SimpleResult(int resultCode) {
		// The one- and two-argument constructors pass null, so msg and objectContent become null
		// instead of the empty-string defaults.
		this(resultCode, null, null);
	}

	public SimpleResult(int resultCode, String msg) {
		this(resultCode, msg, null);
	}

	public SimpleResult(int resultCode, String msg, Object content) {
		this.resultCode = resultCode;
		this.msg = msg;
		this.objectContent = content;
	}

	public boolean isSuc() {
		return isSuc(0);
	}

	/**
	 * excCode plays no part; the result counts as successful only when resultCode equals 0
	 * (OP_SUCCESS).
	 */
	public boolean isSuc(int excCode) {
		return (resultCode == 0);
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObjectContent() {
		return objectContent;
	}

	public void setObjectContent(Object objectContent) {
		this.objectContent = objectContent;
	}

	public String getStrContent() {
		return strContent;
	}

	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}

	public Integer getIntContent() {
		return intContent;
	}

	/**
	 * Passing a null Integer throws NullPointerException when it is unboxed into the int field.
	 */
	public void setIntContent(Integer intContent) {
		this.intContent = intContent;
	}

	public long getLongContent() {
		return longContent;
	}

	public void setLongContent(long longContent) {
		this.longContent = longContent;
	}

	public JSONObject getJsonObjectContent() {
		return jsonObjectContent;
	}

	public void setJsonObjectContent(JSONObject jsonObjectContent) {
		this.jsonObjectContent = jsonObjectContent;
	}

}
