/*
 * Records a thread in browsing history. Any insert failure is printed and swallowed, and the
 * history store is closed either way.
 */
package com.dalnolia.knowledge.utils;

import android.content.Context;

import com.dalnolia.knowledge.db.HistoryService;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;

/**
 * 记入浏览历史
 */
public class IsLookedUtil {

	public static void isLookedStatus(ThreadDetail_Base thread, Context context) {
		HistoryService history = new HistoryService(context);
		try {
			history.insert(thread);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			history.close();
		}
	}
}
