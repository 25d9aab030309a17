/*
 * Collects the server addresses the app calls for its user, forum, message and external forum
 * services, and builds query strings for them. Each constant is a full address, either written out
 * or formed by joining a base address and a page name. Addresses ending in "?" take a query built
 * by one of the three builder methods, while those ending in "=" take a single value appended by
 * the caller. The builders run the same loop: arguments come as name, value pairs, each value is
 * UTF-8 URL-encoded with spaces as %20, and pairs are joined with "&".
 */
package com.dalnolia.knowledge.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 请求地址 请求封装
 * 
 * 
 */
public class ApiConfig {

	// 基础API
	public static final String API_BASE = "https://app.legalportal.example/";
	// 基础API
	public static final String API_BASE_BBS = "http://app.legalportal.example/bbs/";

	// 基础API
		public static final String API_BASE_USER = "https://app.legalportal.example/user/";
		// 基础API
				public static final String API_BASE_MESSAGE = "https://app.legalportal.example/msg/";

	// 注册
	public static final String URL_USER_REGISTER_REQUEST = API_BASE_USER
			+ "register.aspx";

	// 登录
	public static final String URL_USER_LOGIN_REQUEST = API_BASE_USER
			+ "login.aspx";

	// 修改密码
	public static final String URL_USER_ALERTPWD_REQUEST = API_BASE_USER
			+ "login.aspx";

	// 注销
	public static final String URL_USER_LOGOUT_REQUEST = API_BASE_USER
			+ "logout.aspx";
	// 获取验证码
	public static final String URL_USER_VALCODE_REQUEST = API_BASE_USER
			+ "getimagecode.aspx";

	// 我的法事原创
	public static final String URL_USER_MYTHREAD_REQUEST = API_BASE_USER
			+ "UserThreadList.aspx";
	// 签到
	public static final String URL_USER_SIGN_REQUEST = API_BASE_USER
			+ "signin.aspx";

	// 签到信息
	public static final String URL_USER_USERSIGNINFO_REQUEST = API_BASE_USER
			+ "usersignininfo.aspx";
	// 帖子点赞
	public static final String URL_USER_THREAD_DING_REQUEST = API_BASE_USER
			+ "digthread.aspx";
	// 帖子评论点赞
	public static final String URL_USER_REPLY_DING_REQUEST = API_BASE_USER
			+ "digthreadreply.aspx";
	/**
	 * Ends in the debetorid parameter name and "=", so a caller appends the id directly; an id of
	 * 42 gives ...DebetorContent.aspx?debetorid=42. URL_WS_DETAIL and URL_SEARCH_WS follow the
	 * same pattern.
	 */
	public static final String URL_ZHIXINGINFO_DETAIL = "http://app.legalportal.example/Servers/DebetorContent.aspx?debetorid=";
	/**
	 * Ends in "?", so it can be the base for GetURL, which appends its first pair without a
	 * leading "&".
	 */
	public static final String URL_SEARCH_ZXXX = "http://app.legalportal.example/Servers/DebetorSearch.aspx?";
	public static final String URL_WS_DETAIL = "http://app.legalportal.example/bbs/JuDocContent.aspx?threadid=";
	public static final String URL_SEARCH_WS = "http://app.legalportal.example/bbs/JudgementDocument.aspx?title=";
	public static final String URL_AJJD = "http://app.legalportal.example/Servers/JudicialProcessSearch.aspx";
	/**
	 * Appended to API_BASE_USER, so it shares the user path with the registration and login
	 * addresses.
	 */
	public static final String URL_FEEDBACK_REQUEST = API_BASE_USER+"FeedBack.aspx";
	/**
	 * Built by joining onto API_BASE, so changing API_BASE also moves this address and the other
	 * API_BASE-derived ones below.
	 */
	public static final String URL_RZ_FAIL = API_BASE
			+ "user/UserErrorType.aspx?userID=";
	public static final String URL_GGSH_FAIL = API_BASE
			+ "Notice/NoticeErrorInfo.aspx?noticeID=";
	public static final String URL_BIND_ACCOUNT = "http://app.legalportal.example/user/EarningsSerch.aspx?userID=";
	/**
	 * Ends in "?" like URL_ANNOUNCE_APPLY, ready for a query from GetURL.
	 */
	public static final String URL_BIND_ACCOUNT_BIND = API_BASE
			+ "user/AddUserAccounts.aspx?";
	public static final String URL_ANNOUNCE_APPLY = API_BASE
			+ "Notice/NoticeMang.aspx?";
	// 我的公告
	public static final String URL_MYGG = "http://app.legalportal.example/Notice/SearchNoticePerson.aspx?userID=";
	// 查看公告
	public static final String URL_ANNOUNCE_DETAIL = API_BASE
			+ "bbs/JuDocContent.aspx?";
	// 查看个人中心
	public static final String URL_USER_PERSONCENTER = "https://app.legalportal.example/user/PersonCenter.aspx?userid=";

	// 人证信息
	public static final String URL_RENZHENG = "https://app.legalportal.example/user/UserCheck.aspx?";
	// 上传头像
	public static final String URL_UPLOAD_USERHEAD = API_BASE
			+ "bbs/UploadAvatar.aspx?userid=";
	// ///获取用户信息
	public static final String URL_GETRZINFO = API_BASE
			+ "user/UserCenter.aspx?userid=";
	// ///发表评论
	public static final String URL_REPLY_PINGLUN = API_BASE
			+ "user/UserReply.aspx?";

	// BBS
	// 获取论坛列表
	public static final String URL_BBS_DISCUZ_LIST_REQUEST = API_BASE_BBS
			+ "getforumlist.aspx";
	// 获取帖子列表
	public static final String URL_BBS_DISCUZ_REQUEST = API_BASE_BBS
			+ "gettree.aspx";
	// 获取头条列表（悬挂头条）
	public static final String URL_BBS_HOME_HOT_REQUEST = API_BASE_BBS
			+ "HeadlineList.aspx";
	// 获取最新列表
	public static final String URL_BBS_HOME_OTHER_REQUEST = API_BASE_BBS
			+ "OriginList.aspx";
	// 获取帖子回复列表
	public static final String URL_BBS_REPLY_REQUEST = API_BASE_BBS
			+ "reply.aspx";
	// 获取帖子内容
	public static final String URL_BBS_THREAD_REQUEST = API_BASE_BBS
			+ "getthread.aspx";
	// 获取帖子内容
	public static final String URL_BBS_THREAD_CONTENT_REQUEST = API_BASE_BBS
			+ "postreply.aspx";

	// 发帖
	public static final String URL_BBS_POST_REQUEST = "https://android.postservice.example/V4/bbs/addpost.aspx";
	// 获取图片列表
	public static final String URL_BBS_IMAGES_REQUEST = API_BASE_BBS
			+ "IamgeList.aspx";

	// 图片地址
	public static final String URL_BBS_THREAD_IMAGE_REQUEST = API_BASE_BBS;

	/**
	 * 获取频道的所有分类
	 */
	public static final String URL_GETALLCHANNEL = API_BASE_BBS
			+ "GetChannelList.aspx";

	/**
	 * 获取热词
	 */
	public static final String URL_GETHOTWORDS = API_BASE_BBS
			+ "GetHotwords.aspx";

	/**
	 * 搜索
	 */
	public static final String URL_SEARCH = API_BASE_BBS
			+ "GetSearchList.aspx?Title=";

	/**
	 * 通过某个分类频道获取这个频道的列表 eg:1 2
	 */
	public static final String URL_GETNEWSLIST = API_BASE_BBS
			+ "getforumlist.aspx?channelID=";
	/**
	 * 获取推荐列表
	 */
	public static final String URL_GETRECOMMENDLIST = API_BASE_BBS
			+ "RecommendList.aspx?PageIndex=";

	/**
	 * 点击讨论 点赞
	 */
	public static final String URL_ZAN = "http://app.legalportal.example/bbs/NewsClickPraise.aspx?";

	/**
	 * 根据文章ID获取返回文章详细内容
	 */
	public static final String URL_GETNEWSDETAIL = API_BASE_BBS
			+ "getthread.aspx?threadid=";
	/**
	 * 获取文章的评论
	 */
	public static final String URL_COMMENT_LIST = "http://app.legalportal.example/bbs/PostAgainReply.aspx?postid=";
	// 更多应用
	public static final String URL_MoreApp_REQUEST = "http://app.legalportal.example/user/getrecommend.aspx";
	
	//法律咨询
	public static final String URL_FALVZIXUN = "http://mapi.lawforum.example/bbs/newforumgroupslist.aspx?";
	
	//消息接口 （广播，信息发送，信息浏览状态，信息统计，自定义通知信息）
	// 获取消息列表
	public static final String URL_MESSAGE_MYMESSAGES_REQUEST = API_BASE_MESSAGE
			+ "GetMessage.aspx";
	// 获取消息人列表
	public static final String URL_MESSAGE_MYFRENDS_REQUEST = API_BASE_MESSAGE
			+ "GetFriends.aspx";
	// 通知信息
	public static final String URL_MESSAGE_NOTICE_REQUEST = API_BASE_MESSAGE
			+ "getnoticelist.aspx";
	// 用户消息
	public static final String URL_MESSAGE_USER_REQUEST = API_BASE_MESSAGE
			+ "getusermessage.aspx";
	// 消息读取
	public static final String URL_MESSAGE_READ_REQUEST = API_BASE_MESSAGE
			+ "readmessage.aspx";
	// 发信息
	public static final String URL_MESSAGE_SEND_REQUEST = API_BASE_MESSAGE
			+ "sendmessage.aspx";
	// 获取未读消息数量
	public static final String URL_MESSAGE_Count_REQUEST = API_BASE_MESSAGE
			+ "getmessagenum.aspx";
	// 删除消息
	public static final String URL_MESSAGE_DELETE_REQUEST = API_BASE_MESSAGE
			+ "delmessage.aspx";
	
	/**
	 * 获取论坛分组列表
	 */
	public static final String BBS_GET_LAYERLIST = "http://mapi.lawforum.example/book/newarealist.aspx?";
	
	/**
	 * 获取个人发过的帖子
	 */
	public static final String BBS_POST_MYCONSULT = "http://mapi.lawforum.example/user/userthread.aspx";
	
	/**
	 * 获取个人余额
	 */
	public static final String BBS_POST_GETLEFTMONEY= "https://mapi.lawforum.example/bbs/checkusergold.aspx?UserToken=";
	
	/**
	 * 用户充值
	 */
	public static final String BBS_POST_PAY = "http://mapi.lawforum.example/user/checkalipay.aspx"; 
	
	/**
	 * 获取帖子详情
	 */
	public static final String BBS_POST_DETAIL = "http://mapi.lawforum.example/bbs/newpost.aspx?";
	
	/**
	 * 回复周边的帖子
	 */
	public static final String BBS_POST_REPLY = "http://mapi.lawforum.example/bbs/newreplypost.aspx";
	
	/**
	 * 发表周边的帖子
	 */
	public static final String BBS_POST_POSTS = "http://mapi.lawforum.example/bbs/newaddpost.aspx";
	
	
	/**
	 * 第三方登录
	 */
	public static final String POST_THIRDLOGIN_INFO = "https://app.legalportal.example/user/register.aspx?";
	
	/**
	 * Appends encoded name=value pairs to baseURL; params alternate name, value, name, value.
	 * Names are read from even indexes and values from odd ones, and names are appended as given,
	 * without encoding.
	 */
	static public String GetURL(String baseURL, String... params) {
		String URL = baseURL;
		if (params != null && params.length > 0) {
			// Integer division drops an unpaired trailing argument: five params give size 2, so
			// the fifth is ignored. A null or empty array returns baseURL unchanged.
			int size = params.length / 2;
			for (int i = 0; i < size; i++) {
				String argvalue = params[i * 2 + 1];
				try {
					// URLEncoder does form encoding, which turns a space into "+"; the replace
					// rewrites that to %20, so "a b&c" becomes "a%20b%26c". A literal plus in the
					// input is already encoded as %2B, so the replace leaves it alone.
					argvalue = URLEncoder.encode(argvalue, "UTF-8").replaceAll(
							"\\+", "%20");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// On an encoding failure the loop stops and the pairs appended so far are
					// returned, so the URL may hold only the start of the query.
					break;
				}

				// The first pair gets no separator because baseURL is expected to end in "?". For
				// example, GetURL(URL_SEARCH_ZXXX, "name", "x y", "page", "1") yields
				// ...DebetorSearch.aspx?name=x%20y&page=1.
				if (i == 0)
					URL += params[i * 2] + "=" + argvalue;
				else
					URL += "&" + params[i * 2] + "=" + argvalue;
			}
		}
		return URL;
	}
	
	/**
	 * Builds a query on the fixed newforumgroupslist address, the same string as URL_FALVZIXUN.
	 * Pairing and encoding are the same as in GetURL, but every pair, the first included, is
	 * prefixed with "&".
	 */
	static public String GetUrlBBSList(String... params) {
		String URL = "http://mapi.lawforum.example/bbs/newforumgroupslist.aspx?";
		if (params != null && params.length > 0) {
			int size = params.length / 2;
			for (int i = 0; i < size; i++) {
				String argvalue = params[i * 2 + 1];
				try {
					argvalue = URLEncoder.encode(argvalue, "UTF-8").replaceAll(
							"\\+", "%20");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}

				// Because the base already ends in "?", the single pair ("page", "2") gives
				// ...newforumgroupslist.aspx?&page=2.
				URL += "&" + params[i * 2] + "=" + argvalue;
			}
		}
		return URL;
	}
	
	/**
	 * Runs the same loop as GetUrlBBSList on BBS_POST_DETAIL, which also ends in "?", so
	 * ("postid", "7") gives ...newpost.aspx?&postid=7. An encoding failure likewise returns only
	 * the pairs added before it.
	 */
	static public String GetUrlBBSLDetailPost(String... params) {
		String URL = BBS_POST_DETAIL;
		if (params != null && params.length > 0) {
			int size = params.length / 2;
			for (int i = 0; i < size; i++) {
				String argvalue = params[i * 2 + 1];
				try {
					argvalue = URLEncoder.encode(argvalue, "UTF-8").replaceAll(
							"\\+", "%20");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}

				URL += "&" + params[i * 2] + "=" + argvalue;
			}
		}
		return URL;
	}
}
