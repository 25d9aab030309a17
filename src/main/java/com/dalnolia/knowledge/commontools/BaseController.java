/*
 * Single entry point taking a request code, a data bundle and the calling activity.
 */
package com.dalnolia.knowledge.commontools;

import android.app.Activity;
import android.os.Bundle;

/**
 * 界面请求的接收者
 */
public interface BaseController {
	public void sendRequest(int code, Bundle data, Activity owner);
}
