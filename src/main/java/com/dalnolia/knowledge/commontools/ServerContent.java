/*
 * Holds a mutable static base address used for viewing posts.
 */
package com.dalnolia.knowledge.commontools;

/**
 * 服务器地址
 */
public class ServerContent {
	public static String BBS_VIEW_POSTS = "https://mapi.lawforum.example/bbs/newpost.aspx";
}
