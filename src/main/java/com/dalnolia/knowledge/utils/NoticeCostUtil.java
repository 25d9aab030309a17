package com.dalnolia.knowledge.utils;

public class NoticeCostUtil {

	public static String getNoticeCost(int noticeType, int publishType, int wordBand) {
		throw new UnsupportedOperationException("issue 9");
	}
}
