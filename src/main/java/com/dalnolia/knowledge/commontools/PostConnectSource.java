/*
 * Wraps an integer source code that is read as bit flags; isFrom checks whether any bit of a given
 * mask is set.
 */
package com.dalnolia.knowledge.commontools;

import java.io.Serializable;

/***********************************************
 * 文章的来自哪里（紧靠整数存放）
 ***********************************************/
public class PostConnectSource implements Serializable {
	public static final int PIC = 1;    //图处
	public static final int BOOK = 4;   //整本书
	public static final int GROUP = 16; //圈子
	public static final int BLOG = 32;  //知识库
	public static final int BBS = 255;

	private int postSource; // 文章的来源代码

	public PostConnectSource(int source) {
		postSource = source;
	}

	/*
	 * 是否从某位置来
	 */
	public boolean isFrom(int where) {
		// For example, source 5 (1|4) gives true for BOOK (5&4=4) and false for GROUP (5&16=0);
		// BBS is 255, so it matches any source with one of the low eight bits set.
		if ((postSource & where) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public int getPostSource() {
		return postSource;
	}

}
