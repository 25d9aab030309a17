/*
 * Keeps one shared stack of the activities that screens register. Activities are finished from the
 * top, either one at a time or all together.
 */
package com.dalnolia.knowledge.assistant;

import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * Stack of the open activities, used to close one or all of them.
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束最后加入的 Activity */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Taken off the stack even if it is already finishing; finish is skipped for an
			// activity that is already finishing.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 退出应用：结束所有 Activity */
	public void AppExit(Context context) {
		// Finishes activities from the most recently added downward until the stack is empty.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}
}
