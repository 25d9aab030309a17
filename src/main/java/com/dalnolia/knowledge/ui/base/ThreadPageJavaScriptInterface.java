/*
 * Backs the script interface of the thread page in a WebView. The page pulls the thread, the font
 * size and the replies as JSON strings, and calls back to open an image viewer or a comment list.
 * Replies are fetched one server page at a time into mReplies. After each page arrives, the Java
 * side runs the page's showReplies() script so the page can re-read them with getReplies().
 * isLoading, isClosed and the page counters gate those fetches.
 */
package com.dalnolia.knowledge.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.bbsEntity.ImgAndTxtEntity;
import com.dalnolia.knowledge.model.bbsEntity.ReplyDetail;
import com.dalnolia.knowledge.model.bbsEntity.ReplyList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;
import com.dalnolia.knowledge.net.volley.NetApiVolleyRequestReplyList;
import com.dalnolia.knowledge.net.volley.SimpleResult;
import com.dalnolia.knowledge.ui.CommentListActivity;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子页 (assets/page.html) 的 JS 接口 "news": 页面取帖子、字号、回复; 点图片看大图, 点楼层看评论
 */
public class ThreadPageJavaScriptInterface {
	private Activity mActivity;
	private WebView mWebView;
	private ThreadDetail mThread;
	private boolean isDoc;
	/**
	 * Grows by one server page per successful fetch. getReplies always serialises the whole list.
	 */
	private ArrayList<ReplyDetail> mReplies = new ArrayList<ReplyDetail>();
	/**
	 * Starting at 0 of 1 makes the first getData_Reply request page 1. Both values are then taken
	 * from each response.
	 */
	private int mPageIndex = 0, mPageCount = 1;
	private boolean isLoading, isClosed;

	public ThreadPageJavaScriptInterface(Activity activity, WebView webView, ThreadDetail thread, String fromWhere) {
		mActivity = activity;
		mWebView = webView;
		mThread = thread;
		// Only this caller marks the item as a document. That disables reply loading and reaches
		// the page as "isdoc".
		isDoc = "SearchWSResultActivity".equals(fromWhere);
	}

	private static JSONArray toJson(List<ImgAndTxtEntity> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (ImgAndTxtEntity item : list) {
			// org.json drops a key whose value is null, so an entry without an image or text lacks
			// that key instead of holding null.
			array.put(new JSONObject().put("img", item.getImg()).put("txt", item.getTxt()));
		}
		return array;
	}

	@JavascriptInterface
	public String getThread() throws JSONException {
		// The thread's own JSON gets "content" set to the img/txt array and the "isdoc" flag.
		return mThread.toJson().put("content", toJson(mThread.getContentList())).put("isdoc", isDoc).toString();
	}

	@JavascriptInterface
	public int getTextSize() {
		return UserManager.getUserManager(mActivity).getUserSettingWordSize();
	}

	@JavascriptInterface
	public String getReplies() throws JSONException {
		JSONArray array = new JSONArray();
		for (ReplyDetail reply : mReplies) {
			array.put(new JSONObject().put("floor", reply.getFloor()).put("author", reply.getAuthorName())
					.put("time", reply.getReplyTime()).put("dignum", reply.getDigNum())
					.put("postcount", reply.getPostcount()).put("content", toJson(reply.getContentList())));
		}
		return array.toString();
	}

	@JavascriptInterface
	public void openImage(String url) {
		ActivityJumpControl.getInstance(mActivity).gotoImagePagerWithActivity(mThread.getThreadID(), url, mThread);
	}

	@JavascriptInterface
	public void openComments(int floor) {
		Intent intent = new Intent(mActivity, CommentListActivity.class);
		intent.putExtra("thread", mThread);
		// A copy, so the comment screen gets the replies loaded up to this tap; later pages are
		// not added to it.
		intent.putExtra("replylist", new ArrayList<ReplyDetail>(mReplies));
		intent.putExtra("floor", floor);
		mActivity.startActivity(intent);
	}

	// 加载下一页回复, 加载中或已无下一页时不再请求; 文书没有回复. 页面不够一屏时由页面调用
	@JavascriptInterface
	public void getData_Reply() {
		// Sends nothing while a request is in flight, after the page has closed, for documents, or
		// after the last page. For example, with page 3 of 3 loaded no request is made.
		if (isLoading || isClosed || isDoc || mPageIndex >= mPageCount) {
			return;
		}
		isLoading = true;
		NetApiVolleyRequestReplyList request = new NetApiVolleyRequestReplyList(mActivity,
				new Response.Listener<SimpleResult>() {
					@Override
					public void onResponse(SimpleResult result) {
						isLoading = false;
						// On an error result, and likewise on a network failure, the counters stay
						// as they were. The next call therefore asks for the same page again.
						if (result.getResultCode() == SimpleResult.OP_ERROR) {
							ToastUtil.showShortToast(mActivity, result.getMsg());
							return;
						}
						ReplyList list = (ReplyList) result.getObjectContent();
						mReplies.addAll(list.getDataList());
						mPageIndex = list.getPageIndex();
						mPageCount = list.getPageCount();
						// A response that lands after uninitAudio still updates the list but is
						// not pushed to the page.
						if (!isClosed) {
							mWebView.loadUrl("javascript:showReplies()");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isLoading = false;
					}
				}, mThread.getThreadID(), mPageIndex + 1);
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	// 跳到回复处
	public void maodian() {
		// This method and uninitAudio lack @JavascriptInterface, so page script cannot call them
		// on API 17 and later. The fetch here is subject to the same guards, and the script below
		// runs at once without waiting for it.
		getData_Reply();
		mWebView.loadUrl("javascript:maodian()");
	}

	// 页面关闭: 帖子不带音频地址, 无播放器可释放; 之后到达的回复不再推给页面
	public void uninitAudio() {
		// From now on getData_Reply returns immediately.
		isClosed = true;
	}
}
