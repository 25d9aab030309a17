/*
 * Collects app-wide constants: a cap on stored list items, load-state codes for data loads and
 * list views, a night-mode brightness value, and cache durations.
 */
package com.dalnolia.knowledge.config;

public class Configs {
	public static final int LOCAL_MAX_ITEMCOUNT = 100;	//ListView保存最大的保存记录数
	
	/**
	 * DATA_ and LISTVIEW_ codes reuse the values 1 and 2, so a state code is meaningful only
	 * within its own group.
	 */
	public static final int DATA_LOADDATA_LOAD = 1;	//表示正在加载数据
	public static final int DATA_LOADDATA_ERROR = 2;	//表示加载数据出错
	public static final int LISTVIEW_LOADDATA_LOAD = 1;	//表示正在加载数据
	public static final int LISTVIEW_LOADDATA_REFRESH = 2;	//表示正在刷新数据
	public static final int LISTVIEW_LOADDATA_LOADMORE = 3;	//表示正在加载更多数据
	public static final int LISTVIEW_LOADDATA_REFRESH_ERRPR = 4;	//表示刷新数据出错
	public static final int LISTVIEW_LOADDATA_LOADMORE_ERRPR = 5;	//表示加载更多数据出错
	public static final int LISTVIEW_LOADDATA_NODATA = 6;	//表示没有数据可加载
	public static final float GET_SCREEN_NIGHT = 0.09f;	//夜间模式的屏幕亮度值
	/**
	 * These cache times are not final, so other code can change them at runtime.
	 */
	public static int Content_ListCacheTime = 5;//内容列表缓存时间
	public static int Content_ContentCacheTime = 360;//内容详情缓存时间
	public static int ImageCacheTime = 21600;//图片缓存时间
	public static int Content_DefaultCacheTime = 4320;//默认缓存时间
	public static int DiscussCacheTime = 60;//讨论缓存时间
	
}
