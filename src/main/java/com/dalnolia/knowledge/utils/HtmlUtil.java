/*
 * Strips markup from HTML text and trims it; null gives an empty string.
 */
package com.dalnolia.knowledge.utils;

import android.text.Html;

public class HtmlUtil {

	/** 去掉 HTML 标记，返回纯文本 */
	public static String getTextFromHtml(String html) {
		if (html == null) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}
}
