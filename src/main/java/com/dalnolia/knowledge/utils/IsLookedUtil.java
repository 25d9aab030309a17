package com.dalnolia.knowledge.utils;

import android.content.Context;

import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;

public class IsLookedUtil {

	public static void isLookedStatus(ThreadDetail_Base thread, Context context) {
		throw new UnsupportedOperationException("issue 5");
	}
}
