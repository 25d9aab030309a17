package com.dalnolia.knowledge.utils;

/**
 * 公告费用(元): 按字数档计价, 加急1.5倍, 特急2倍
 */
public class NoticeCostUtil {
	private static final int[] WORD_PRICES = { 30, 40, 50, 60, 70 };

	public static String getNoticeCost(int noticeType, int publishType, int wordBand) {
		// wordBand 1 to 5 picks the base price, and multiplying before halving keeps the result
		// exact. For example, band 2 with publishType 2 gives 40 × 3 / 2 = 60.
		return String.valueOf(WORD_PRICES[wordBand - 1] * (publishType + 1) / 2);
	}
}
