// Stand-in for the Umeng feedback SDK, which no registry serves: opens nothing, sends nothing.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}

	public void sync() {
	}
}
