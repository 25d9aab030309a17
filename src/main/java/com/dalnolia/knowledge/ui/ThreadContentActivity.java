/*
 * Shows one forum thread, or one search-result document, inside a WebView, with a footer or
 * title-bar menu for commenting, sharing and collecting. onCreate reads a thread id or a
 * serialized ThreadDetail_Base from the Intent and builds the views. It then calls iniPopupWindow
 * before initCollectStatus, because the latter sets the popup item's text, and finally starts
 * getData. The Volley response is key-lowercased and parsed on a worker thread, and mHandler then
 * switches back to the UI thread, where initData loads a local asset page driven by a
 * ThreadPageJavaScriptInterface. The "fromWhere" extra value "SearchWSResultActivity" selects the
 * request URL, the visible bars and the saved type, 12 instead of 11.
 */
package com.dalnolia.knowledge.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.db.ContentService;
import com.dalnolia.knowledge.dialog.DialogNewsMoreAction;
import com.dalnolia.knowledge.dialog.ShareDialog;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.ui.base.ThreadPageJavaScriptInterface;
import com.dalnolia.knowledge.utils.CommonUtil;
import com.dalnolia.knowledge.utils.IsLookedUtil;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.ToastUtil;
import com.dalnolia.knowledge.widget.FoundWebView;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the footer, the title bar, the retry view and the two
 * popup menu items.
 */
public class ThreadContentActivity extends BaseActivity implements View.OnClickListener {

    private ImageView favoriteBtn;

    RelativeLayout thread_content_footer;
    LinearLayout listLoading, loadFaillayout;
    public FoundWebView threadDetail;
    ThreadDetail mThread;
    private boolean isCollected;
    private final static String TAG = "ThreadContentActivity";
    ImageView back_img;
    EditText click_edite;
    RelativeLayout comment_small_layout;
    RelativeLayout share_layout, menu_layout;
    TextView comment_count_txt;
    ImageView comment_img_big;
    /**
     * Entity that gets written to ContentService when collecting; after a successful load it is
     * replaced by the parsed mThread.
     */
    ThreadDetail_Base thread;// 收藏至数据库的实体
    private ThreadPageJavaScriptInterface js = null;

    private GestureDetector gd;
    /**
     * Fling thresholds in pixels and pixels per second, the units GestureDetector reports.
     */
    private final static int FLING_MIN_DISTANCE = 200;// 移动最小距离
    private final static int FLING_MAX_Y_DISTANCE = 99;// 移动最大距离
    private final static int FLING_MIN_VELOCITY = 100;// 移动最小速度

    /**
     * Static, so it outlives this instance; onDestroy resets it to 0.
     */
    public static int tempCommentNum = 0;

    /**
     * Receives the on-screen position of ll_title_r before the popup is shown.
     */
    private int mLocation[] = new int[2];

    FrameLayout pop_window_share_view = null;
    FrameLayout pop_window_more_action_view = null;
    int mThreadID;
    String mThreadTitle;
    String imageURL = "";
    String mPhaudioID = "";
    private long threadid = 0;
    private String title = "";
    private String newsource = "";
    private String img = "";
    private long postcount = 0;
    private ContentService contentService;
    /**
     * Compared only against "SearchWSResultActivity" to switch to search-result mode.
     */
    private String fromWhere = "";// 用于判断是否从法条搜索结果页进入
    /**
     * String code that picks the title text and is appended to the search-mode URL.
     */
    private String type;
    // 标题栏
    private RelativeLayout news_titlebar;
    private TextView tv_title, tv_back;
    private LinearLayout ll_title_r;

    // 标题栏右侧菜单
    private PopupWindow pw;
    private TextView tv_ctmenu1, tv_ctmenu2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must run before setContentView; Android rejects window feature requests after content is
	// set.
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.ui_thread_content);
	Intent intent = getIntent();
	// Read before InitView because InitView branches on fromWhere and type.
	fromWhere = intent.getStringExtra("fromWhere");
	type = intent.getStringExtra("type");
	InitView();

	// With "isid" only the id is known, so imageURL stays "" and is later copied onto mThread as
	// its image URL; otherwise the serialized entity supplies all fields.
	boolean isid = intent.getBooleanExtra("isid", false);
	if (isid) {
	    mThreadID = intent.getIntExtra("threadid", 0);
	} else {
	    thread = (ThreadDetail_Base) intent.getSerializableExtra("thread");
	    imageURL = thread.getImgURL();
	    mThreadID = thread.getThreadID();
	    mThreadTitle = thread.getTitle();
	    mPhaudioID = thread.getPhaudioidID();
	    newsource = thread.getNewSource();
	    img = thread.getImgURL();
	    postcount = thread.getPostCount();
	}
	iniPopupWindow();
	initCollectStatus();
	getData(1, mThreadID, type);

    }

    private void InitView() {

	// Reuses dialog content views cached on the application; when they are null, the share and
	// more dialogs inflate their own.
	pop_window_share_view = TieXueAndroidApplication.pop_window_share_view;
	pop_window_more_action_view = TieXueAndroidApplication.pop_window_more_action_view;

	listLoading = (LinearLayout) findViewById(R.id.view_loading);
	loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
	loadFaillayout.setOnClickListener(this);
	threadDetail = (FoundWebView) findViewById(R.id.thread_detail_webview);
	// Cache is cleared and disabled so each open renders fresh content.
	threadDetail.clearCache(true);
	threadDetail.setFocusable(false);
	threadDetail.getSettings().setJavaScriptEnabled(true);
	threadDetail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	threadDetail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	threadDetail.refreshDrawableState();
	thread_content_footer = (RelativeLayout) findViewById(R.id.thread_content_footer);

	news_titlebar = (RelativeLayout) findViewById(R.id.news_titlebar);
	tv_title = (TextView) findViewById(R.id.title);
	tv_back = (TextView) findViewById(R.id.back);
	tv_back.setOnClickListener(this);
	ll_title_r = (LinearLayout) findViewById(R.id.ll_title_r);

	// Search-result mode hides the comment footer and shows a title bar whose right side opens the
	// popup menu.
	if ("SearchWSResultActivity".equals(fromWhere)) {
	    thread_content_footer.setVisibility(View.GONE);
	    news_titlebar.setVisibility(View.VISIBLE);
	    ll_title_r.setOnClickListener(this);
	    ll_title_r.setVisibility(View.VISIBLE);
	    // Maps type codes "2", "3", "4", "5", "9" and "10" to titles; any other value leaves the
	    // layout's title text unchanged.
	    if ("2".equals(type)) {
		tv_title.setText("诉讼指南");
	    } else if ("3".equals(type)) {

		tv_title.setText("裁判文书");
	    } else if ("4".equals(type)) {

		tv_title.setText("经典案例");
	    } else if ("5".equals(type)) {

		tv_title.setText("指导案例");
	    } else if ("9".equals(type)) {

		tv_title.setText("法规详情");
	    } else if ("10".equals(type)) {

		tv_title.setText("文书模版");
	    }

	}

	back_img = (ImageView) findViewById(R.id.back_img);
	click_edite = (EditText) findViewById(R.id.click_edite);
	comment_small_layout = (RelativeLayout) findViewById(R.id.comment_small_layout);
	comment_count_txt = (TextView) findViewById(R.id.comment_count_txt);
	comment_img_big = (ImageView) findViewById(R.id.comment_img_big);
	share_layout = (RelativeLayout) findViewById(R.id.share_layout);
	menu_layout = (RelativeLayout) findViewById(R.id.menu_layout);

	favoriteBtn = (ImageView) findViewById(R.id.collectBtn);

	back_img.setOnClickListener(this);
	click_edite.setOnClickListener(this);
	comment_small_layout.setOnClickListener(this);
	comment_img_big.setOnClickListener(this);
	share_layout.setOnClickListener(this);
	menu_layout.setOnClickListener(this);
	favoriteBtn.setOnClickListener(this);

	contentService = new ContentService(this);

	// Installs the fling detector that dispatchTouchEvent feeds.
	regOnTouchEvent();

    }

    /**
     * Runs only from mHandler case 1, so mThread has already been parsed when the page and bridge
     * are set up.
     */
    private void initData() {

	String pageUrl = "file:///android_asset/page.html";
	// Set before the bridge is built so the interface receives the audio id along with the thread.
	mThread.setPhaudioID(mPhaudioID);
	threadDetail.setWebChromeClient(new MyWebChromeClient());

	js = new ThreadPageJavaScriptInterface(this, threadDetail, mThread, fromWhere);

	// The asset page reaches this bridge under the JavaScript name "news".
	threadDetail.addJavascriptInterface(js, "news");

	threadDetail.loadUrl(pageUrl);

	threadDetail.setOnCustomScrollChangeListener(new FoundWebView.ScrollInterface() {

	    @Override
	    public void onSChanged(int l, int t, int oldl, int oldt) {
		// getContentHeight is in CSS pixels, so multiplying by scale gives screen pixels. For
		// example, 2000 × 1.5 = 3000 against a visible bottom of 800 + 2160 = 2960 leaves 40,
		// which is ≤ 50, so replies are requested.
		float webcontent = threadDetail.getContentHeight() * threadDetail.getScale();// 网页内容的总高度
		float webnow = threadDetail.getHeight() + threadDetail.getScrollY();// 当前可见区域底部的位置
		// 滚动到接近底部时加载回复
		if (webcontent - webnow <= 50) {
		    // Fires on every scroll event inside the 50-pixel band, so getData_Reply can be called
		    // several times in a row.
		    runOnUiThread(new Runnable() {

			@Override
			public void run() {
			    js.getData_Reply();
			}
		    });
		}
	    }
	});

    }

    @Override
    public void onClick(View v) {
	// Layout views are matched by id; the popup items and ll_title_r are matched by reference.
	int id = v.getId();
	if (id == R.id.back_img) {
	    finish();
	} else if (id == R.id.share_layout) {
	    initPopupWindow_Share();
	} else if (id == R.id.collectBtn) {
	    try {
		// Footer toggle: removes the saved row by id, or saves thread as type 11. If an exception
		// is thrown, the flag and icon keep their old state.
		if (isCollected) {
		    contentService.deleteByContentID(mThreadID);
		    ToastUtil.showShortToast(this, "已取消收藏");
		    isCollected = false;
		    favoriteBtn.setBackgroundResource(R.drawable.uncollect);
		} else if (!isCollected) {
		    thread.setType(11);
		    Log.i(TAG, "收藏==" + thread.toString());
		    contentService.insert(thread);
		    ToastUtil.showShortToast(this, "收藏成功");
		    isCollected = true;
		    favoriteBtn.setBackgroundResource(R.drawable.collect);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	} else if (id == R.id.menu_layout) {
	    initPopupWindow_More();
	} else if (id == R.id.click_edite || id == R.id.comment_img_big) {
	    // Opens the reply screen with request code 0, passing the entity so the reply page has the
	    // title and data.
	    ActivityJumpControl.getInstance(this).gotoThreadReplyActivity(0, mThreadID, mThreadTitle,
		    thread);
	} else if (id == R.id.comment_small_layout) {
	    // Small comment badge delegates to the JS bridge; this requires initData to have created
	    // js.
	    js.maodian();
	} else if (id == R.id.view_load_fail) {
	    // Retry: shows the spinner again and repeats the same request.
	    listLoading.setVisibility(View.VISIBLE);
	    loadFaillayout.setVisibility(View.GONE);
	    getData(1, mThreadID, type);
	} else if (id == R.id.back) {
	    finish();
	} else if (v == ll_title_r) {
	    onDialogButtonClick();
	} else if (v == tv_ctmenu1) {
	    if (pw.isShowing()) {
		pw.dismiss();
	    }
	    // Menu-item toggle: in search mode the entity is saved as type 12 together with its type
	    // code, and the item text shows the new state.
	    try {
		if (isCollected) {
		    contentService.deleteByContentID(mThreadID);
		    ToastUtil.showShortToast(this, "已取消收藏");
		    isCollected = false;
		    tv_ctmenu1.setText("收藏");

		} else if (!isCollected) {
		    thread.setType(12);
		    thread.setWsType(type);
		    contentService.insert(thread);
		    ToastUtil.showShortToast(this, "收藏成功");
		    isCollected = true;
		    tv_ctmenu1.setText("已收藏");

		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	} else if (v == tv_ctmenu2) {
	    if (pw.isShowing()) {
		pw.dismiss();
	    }
	    initPopupWindow_Share();
	}
    }

    /**
     * 初始化 popindow
     */
    protected void iniPopupWindow() {
	// Builds the title-bar menu once. A background drawable plus outside-touchable lets taps
	// outside the menu dismiss it, and focusable lets it take key events.
	try {
	    View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
		    R.layout.activity_ct_menu, null);

	    tv_ctmenu1 = (TextView) layout.findViewById(R.id.tv_ctmenu1);
	    tv_ctmenu2 = (TextView) layout.findViewById(R.id.tv_ctmenu2);

	    tv_ctmenu1.setOnClickListener(this);
	    tv_ctmenu2.setOnClickListener(this);

	    pw = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
	    pw.setFocusable(true);
	    pw.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
	    pw.setOutsideTouchable(true);

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Toggles the menu: dismisses it if shown, otherwise anchors it below the title-bar's right
     * area.
     */
    public void onDialogButtonClick() {
	if (pw != null) {
	    if (pw.isShowing()) {
		pw.dismiss();

	    } else {
		ll_title_r = (LinearLayout) findViewById(R.id.ll_title_r);
		ll_title_r.getLocationOnScreen(mLocation);
		pw.showAsDropDown(ll_title_r);
	    }
	}

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Result code 2 from a child screen reloads the thread, for example to refresh the reply
	// count.
	if (resultCode == 2) {
	    getData(1, mThreadID, type);
	}

	// according to the request code to determine if use the sso authorize.
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
		RequestType.SOCIAL);
	// Forwards the result to Umeng's single sign-on handler when the request code belongs to a
	// share login.
	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
	if (ssoHandler != null) {
	    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}
    }

    /**
     * Id 0 means no thread is known, so the stored state is not checked; a non-zero count from
     * ContentService marks the thread as collected.
     */
    private void initCollectStatus() {
	if (mThreadID != 0) {
	    try {
		if (contentService.getCountByNewsId(mThreadID) == 0) {
		    isCollected = false;
		    favoriteBtn.setBackgroundResource(R.drawable.uncollect);
		    tv_ctmenu1.setText("收藏");
		} else {
		    isCollected = true;
		    favoriteBtn.setBackgroundResource(R.drawable.collect);
		    tv_ctmenu1.setText("已收藏");
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * 获取帖子内容
     */
    private void getData(final int mLoadStatus, int threadID, final String type) {
	// Search results use the document endpoint with the type code; everything else uses the thread
	// endpoint.
	String txurl;
	if ("SearchWSResultActivity".equals(fromWhere)) {
	    txurl = "http://api.lawapp.example/bbs/JuDocContent.aspx?threadid=" + threadID + "&type=" + type;
	} else {
	    txurl = "http://api.lawapp.example/bbs/getthread.aspx?threadid=" + threadID;
	}
	Log.i(TAG, "详情url:" + txurl);

	JsonObjectRequest request = new JsonObjectRequest(Method.GET, txurl, null,

	new Response.Listener<JSONObject>() {
	    @Override
	    public void onResponse(final JSONObject response) {
		Log.i(TAG, "详情::" + response);
		// Parsing runs off the main thread; UI changes go only through mHandler.
		new Thread() {

		    @Override
		    public void run() {
			JSONObject tj = null;
			try {
			    // 解析按小写键读取, 值保持原样 (图片地址、音频 id 区分大小写)
			    tj = (JSONObject) lowerKeys(response);
			} catch (JSONException e) {
			    e.printStackTrace();
			}
			// A missing "ret" defaults to 1 and is treated as failure; only 0 counts as success.
			int stauts = JSONUtils.getInt(tj, "ret", 1);

			if (stauts == 0) {
			    // mThread is assigned before message 1 is posted, because the handler's initData
			    // reads it.
			    mThread = ThreadDao.getThreadDatail(tj);
			    mThread.setImgURL(imageURL);
			    mHandler.sendEmptyMessage(mLoadStatus);
			    // The parsed thread becomes the collect entity, with the same type (12 plus type
			    // code, or 11) that onClick uses.
			    thread = mThread;
			    if ("SearchWSResultActivity".equals(fromWhere)) {
				thread.setWsType(type);
				thread.setType(12);
			    } else {
				thread.setType(11);
			    }

			    IsLookedUtil.isLookedStatus(thread, ThreadContentActivity.this);

			} else {
			    // Message 0 shows the failure view, which offers a retry.
			    mHandler.sendEmptyMessage(0);
			}

			super.run();
		    }

		}.start();
	    }

	}, new Response.ErrorListener() {

	    @Override
	    public void onErrorResponse(VolleyError error) {
		// Network errors go straight to the failure view; this listener runs on Volley's delivery
		// thread, which is the main thread by default.
		Log.i(TAG, "详情错误:" + error.getMessage());
		listLoading.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.VISIBLE);
	    }
	});
	request.setShouldCache(false);
	TieXueAndroidApplication.getInstance().mQueue.add(request);

    }

    /**
     * 把 JSON 各层的键转为小写, 值不变
     */
    static Object lowerKeys(Object value) throws JSONException {
	if (value instanceof JSONObject) {
	    JSONObject in = (JSONObject) value, out = new JSONObject();
	    for (Iterator<String> keys = in.keys(); keys.hasNext();) {
		String key = keys.next();
		out.put(key.toLowerCase(), lowerKeys(in.get(key)));
	    }
	    return out;
	}
	if (value instanceof JSONArray) {
	    JSONArray in = (JSONArray) value, out = new JSONArray();
	    for (int i = 0; i < in.length(); i++) {
		out.put(lowerKeys(in.get(i)));
	    }
	    return out;
	}
	// Strings, numbers, booleans and JSONObject.NULL come back unchanged.
	return value;
    }

    /**
     * Message 0 means load failed; any other what value is success. Every getData call in this
     * class passes 1.
     */
    private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    case 0:
		listLoading.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.VISIBLE);
		break;
	    case 1:
		threadDetail.setVisibility(View.VISIBLE);
		// The page is loaded before the loading view is hidden; the footer stays hidden in search
		// mode.
		initData();
		listLoading.setVisibility(View.GONE);
		loadFaillayout.setVisibility(View.GONE);
		if ("SearchWSResultActivity".equals(fromWhere)) {
		    thread_content_footer.setVisibility(View.GONE);
		} else {
		    thread_content_footer.setVisibility(View.VISIBLE);
		}
		// A positive reply count shows the small badge with the number; zero shows the large
		// comment icon.
		if (mThread.getPostCount() > 0) {
		    comment_small_layout.setVisibility(View.VISIBLE);
		    comment_img_big.setVisibility(View.GONE);
		    comment_count_txt.setText(mThread.getPostCount() + "");
		} else {
		    comment_small_layout.setVisibility(View.GONE);
		    comment_img_big.setVisibility(View.VISIBLE);
		}
	    }
	};
    };

    /**
     * Keeps the default alert handling and ignores progress; setting a chrome client at all is
     * what lets the WebView dispatch these callbacks.
     */
    private class MyWebChromeClient extends WebChromeClient {
	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
	    return super.onJsAlert(view, url, message, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}
    }

    private void initPopupWindow_Share() {

	// ShareDialog receives the loaded mThread, so this should run only after a successful load.
	Dialog dialog = new ShareDialog(this, mThread, threadDetail);

	Window localWindow = dialog.getWindow();
	WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
	int[] deviceWH = CommonUtil.getDeviceWH(this);

	// x is 0 and y is the second value from CommonUtil.getDeviceWH, which places the dialog at the
	// bottom edge.
	localLayoutParams.x = 0;// 设置对话框的x坐标
	localLayoutParams.y = deviceWH[1];// 设置对话框的y坐标

	localWindow.setAttributes(localLayoutParams);

	// Falls back to inflating the share layout when the application holds no cached view.
	if (pop_window_share_view == null) {
	    pop_window_share_view = (FrameLayout) LayoutInflater.from(this).inflate(
		    R.layout.pop_window_news_share_action, null);
	}

	dialog.setContentView(pop_window_share_view);

	// The size is set after setContentView so the dialog spans the full width with content height.
	WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
	layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);

	dialog.show();
	return;

    }

    private void initPopupWindow_More() {

	// Same placement and sizing as the share dialog, but shows the more-actions dialog and its
	// layout.
	Dialog dialog = new DialogNewsMoreAction(this, mThread, threadDetail);

	Window localWindow = dialog.getWindow();
	WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
	int[] deviceWH = CommonUtil.getDeviceWH(this);

	localLayoutParams.x = 0;// 设置对话框的x坐标
	localLayoutParams.y = deviceWH[1];// 设置对话框的y坐标

	localWindow.setAttributes(localLayoutParams);

	if (pop_window_more_action_view == null) {
	    pop_window_more_action_view = (FrameLayout) LayoutInflater.from(this).inflate(
		    R.layout.pop_window_news_more_action, null);
	}

	dialog.setContentView(pop_window_more_action_view);

	WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
	layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);

	dialog.show();
	return;

    }

    /*
     * 注册滑动事件
     */
    private void regOnTouchEvent() {
	// Only a rightward fling closes the page. It needs more than 200 px of horizontal travel, less
	// than 99 px of vertical drift and an x speed above 100. For example, x 100→350, y drift 40
	// and speed 600 closes it. The leftward branch does nothing.
	gd = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		  if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE &&  
		  Math.abs(velocityX) > Math.abs(velocityY) && 
		  Math.abs(velocityX)>FLING_MIN_VELOCITY) { 	
		  } else if(e2.getX() - e1.getX() > FLING_MIN_DISTANCE
			  && Math.abs(e1.getY() - e2.getY()) < FLING_MAX_Y_DISTANCE 
			  && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
		      // 向右滑动关闭页面
		ThreadContentActivity.this.finish();
		  } 

		// Returning true marks the fling as handled, but touches still reach the views, because
		// dispatchTouchEvent forwards every event anyway.
		return true;
	    }

	});

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
	// Feeds every event to the detector before normal dispatch, so flings are seen even when the
	// WebView consumes the touch.
	gd.onTouchEvent(event);
	return super.dispatchTouchEvent(event);
    }

    @Override
    protected String getPageTag() {
	return TAG;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Resets the shared comment counter and releases the bridge's audio; js is null if the page
	// never loaded.
	tempCommentNum = 0;
	if (js != null) {
	    js.uninitAudio();
	}
    }
}
