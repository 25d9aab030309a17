/*
 * A thread that adds itself to a shared static list as it is constructed, locking the list while
 * adding.
 */
package com.dalnolia.knowledge.commontools;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台业务线程, 创建时登记到 mThreads, 以便统一取消
 */
public class BaseBussinessThread extends Thread {
	public static List<BaseBussinessThread> mThreads = new ArrayList<BaseBussinessThread>();
	protected volatile boolean mCanceled = false;

	public BaseBussinessThread() {
		synchronized (mThreads) {
			mThreads.add(this);
		}
	}

	/**
	 * Only sets the flag; the run code must check mCanceled in order to stop.
	 */
	public void setCanceled() {
		mCanceled = true;
	}
}
