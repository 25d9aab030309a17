/*
 * Shows one reply from a forum thread as a header row, then a paged list of comments on that
 * reply, and lets the logged-in user post a new comment to it. onCreate runs initData, which
 * builds floorEntity from the matching ReplyDetail and sets postid, then initView, then requests
 * page 1. getData sends a Volley GET and parses the response on a worker thread into the shared
 * fields clre and cleTempList. It then posts a status code to mHandler, which rebuilds or extends
 * cleList on the main thread. submitComment sends the reply, and on success the handler bumps a
 * static counter shared with ThreadContentActivity and reloads page 1.
 */
package com.dalnolia.knowledge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.CommentListAdapter;
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.model.CommentEntity.CommentListEntity;
import com.dalnolia.knowledge.model.CommentEntity.CommentListRetEntity;
import com.dalnolia.knowledge.model.bbsEntity.ReplyDetail;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.ToastUtil;
import com.dalnolia.knowledge.widget.MyListView;
import com.dalnolia.knowledge.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CommentListActivity extends BaseActivity implements
        XListView.IXListViewListener, View.OnClickListener {
    private static final String TAG = "CommentListActivity";

    private MyListView lv_comment;
    private TextView back, title;
    private Button btn_comment;
    private EditText et_comment;
    /**
     * Backing list of the adapter: the header row followed by every page shown so far.
     */
    private List<CommentListEntity> cleList = new ArrayList<CommentListEntity>();
    /**
     * Items parsed from the latest response, written on the worker thread and read by mHandler
     * after the message arrives.
     */
    private List<CommentListEntity> cleTempList = new ArrayList<CommentListEntity>();
    /**
     * Latest parsed response; onLoadMore reads its page index to pick the next page.
     */
    private CommentListRetEntity clre = new CommentListRetEntity();
    /**
     * Header row built from the selected reply; the same instance is reinserted at index 0 on
     * every full rebuild and its count is updated after posting.
     */
    private CommentListEntity floorEntity = new CommentListEntity();
    private CommentListAdapter clAdapter;
    private ArrayList<ReplyDetail> replylist;

    private ThreadDetail thread;
    private String postid;
    private int floor;
    private ReplyDetail replyDetail;
    private User mUser;
    private LinearLayout loadFaillayout, listLoading;
    DialogProgress mProgress;
    /**
     * Holds the trimmed input text, then its URL-encoded form.
     */
    private String comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);
        AppManager.getAppManager().addActivity(this);
        // initData must run before getData because it sets postid.
        initData();
        initView();
        getData(Configs.LISTVIEW_LOADDATA_LOAD, 1, postid);

    }

    private void initData() {
        mUser = UserManager.getUserManager(this).getUser();
        // Without a logged-in user the login screen is opened and this activity finishes.
        if (mUser == null) {
            startActivity(new Intent(CommentListActivity.this,
                    UserLoginActivity.class));
            this.finish();
        } else {

            thread = (ThreadDetail) getIntent().getSerializableExtra("thread");

            replylist = (ArrayList<ReplyDetail>) getIntent().getSerializableExtra("replylist");

            // 当前楼层
            floor = getIntent().getIntExtra("floor", 0);
            // The header is built only for floor 1 or above; with the default 0 this block is
            // skipped.
            if (floor - 1 >= 0) {
                int i = 0;
                // Linear search for the reply whose floor matches, e.g. floor 3 in replies with
                // floors 1, 2, 3 stops at i = 2.
                for (i = 0; i < replylist.size(); i++) {
                    if (floor == replylist.get(i).getFloor())
                        break;
                }
                replyDetail = replylist.get(i);
                Log.i(TAG, "第一条..." + replyDetail);

                postid = String.valueOf(replyDetail.getPostID());
                floorEntity.setPostID(postid);

                // The header body is the text of the first content item only.
                floorEntity.setBody(replyDetail.getContentList().get(0).getTxt());
                floorEntity.setDigNum(replyDetail.getDigNum() + "");
                floorEntity.setFace("");
                floorEntity.setPostAuthor(replyDetail.getAuthorName());
                floorEntity.setPostDate(replyDetail.getReplyTime());
                // Shown count is the server count plus comments posted in this session, e.g.
                // postcount 5 and tempCommentNum 2 give "7".
                floorEntity.setCommentNum(String.valueOf((replyDetail.getPostcount()+ThreadContentActivity.tempCommentNum)));

            }
        }
    }

    private void initView() {
        listLoading = (LinearLayout) findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);

        title = (TextView) findViewById(R.id.title);
        title.setText("评论详情");

        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);

        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_comment = (Button) findViewById(R.id.btn_comment);
        btn_comment.setOnClickListener(this);

        lv_comment = (MyListView) findViewById(R.id.lv_comment);
        // Both pull directions start enabled; onRefresh and onLoadMore each disable the other one
        // until onLoad turns both back on.
        lv_comment.setPullLoadEnable(true);
        lv_comment.setPullRefreshEnable(true);
        lv_comment.setXListViewListener(this);

        // Retry: shows the spinner, hides the failure view and list, and reloads page 1 from
        // scratch.
        loadFaillayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listLoading.setVisibility(View.VISIBLE);
                loadFaillayout.setVisibility(View.GONE);
                lv_comment.setVisibility(View.GONE);
                getData(Configs.LISTVIEW_LOADDATA_LOAD, 1, postid);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Blocks load-more while page 1 is being refetched.
        lv_comment.setPullLoadEnable(false);
        getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1, postid);// 请求第1页的新数据
        // The footer is re-added because the no-data and failure branches of mHandler remove it.
        lv_comment.addFooter();
    }

    @Override
    public void onLoadMore() {
        lv_comment.setPullRefreshEnable(false);
        if (cleList == null) {
            lv_comment.removeFooter(true);
        } else {
            // Next page is the server-reported page index plus one, e.g. "1" requests page 2.
            getData(Configs.LISTVIEW_LOADDATA_LOADMORE, Integer.valueOf(clre.getPageIndex()) + 1, postid);
        }
    }

    /**
     * Ends the refresh and load-more animations, stamps the refresh time at minute precision, and
     * re-enables both pull directions.
     */
    private void onLoad() {
        lv_comment.stopRefresh();
        lv_comment.stopLoadMore();
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            lv_comment.setRefreshTime(df.format(date));
        } catch (Exception e) {
            lv_comment.setRefreshTime("刚刚");
        }
        lv_comment.setPullLoadEnable(true);
        lv_comment.setPullRefreshEnable(true);
    }

    /**
     * 获取评论列表
     */
    private void getData(final int mLoadStatus, final int pageIndex,
                         final String postid) {
        // postid and pageIndex are appended to the query unencoded.
        String url = "http://api.example/bbs/PostAgainReply.aspx?postid="
                + postid + "&PageIndex=" + pageIndex;
        Log.i(TAG, "回复评论列表地址:" + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                final String result = response.toString();
                Log.i(TAG, "回复评论列表:" + result);
                // Parsing runs off the main thread; results reach the views only through mHandler.
                new Thread() {
                    @Override
                    public void run() {
                        clre = JsonPaser
                                .getObjectDatas(CommentListRetEntity.class,
                                        result);
                        // A ret of "0" marks success; anything else is treated as no more data.
                        if ("0".equals(clre.getRet())) {
                            cleTempList = JsonPaser.getArrayDatas(
                                    CommentListEntity.class, clre.getContent());
                            // 加载更多
                            if (pageIndex == 2) {
                                int length = cleTempList.size();
                                // 去除重复的
                                for (int i = length - 1; i >= 0; i--) {
                                    CommentListEntity cle = cleTempList.get(i);
                                    for (CommentListEntity cle1 : cleList) {
                                        if (cle.getPostItemID().equals(cle1.getPostItemID())) {
                                            cleTempList.remove(i);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The caller's load mode is the message code, so the handler picks the
                            // load, refresh or load-more branch.
                            mHandler.sendEmptyMessage(mLoadStatus);
                        } else {
                            // A failed page 1 shows just the header (no-data branch); a failed
                            // later page only stops the footer via code 0.
                            if (pageIndex == 1) {
                                mHandler.sendEmptyMessage(Configs.LISTVIEW_LOADDATA_NODATA);
                            } else {
                                mHandler.sendEmptyMessage(0);
                            }

                        }
                        super.run();
                    }
                }.start();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "请求失败:" + error.toString());
                // Code 0 stops the pull animations, then the failure view replaces the list
                // whichever load mode was running.
                mHandler.sendEmptyMessage(0);
                listLoading.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.VISIBLE);
                lv_comment.setVisibility(View.GONE);
            }
        });

        // Caching is off, so every pull fetches fresh data.
        request.setShouldCache(false);
        TieXueAndroidApplication.getInstance().mQueue.add(request);

    }

    @Override
    public void onClick(View v) {
        // Compared by reference against the fields bound in initView.
        if (v == btn_comment) {
            submitComment();
        }
        if (v == back) {
            finish();
        }
    }

    /**
     * 回复评论
     */
    private void submitComment() {
        // Whitespace-only input trims to empty and is rejected with a toast.
        comment = et_comment.getText().toString().trim();
        if (comment == null || "".equals(comment)) {
            ToastUtil.showShortToast(CommentListActivity.this, "评论内容不能为空!");
            return;
        }

        // The progress dialog stays up until the request's response or error listener dismisses
        // it.
        mProgress = DialogProgress.show(CommentListActivity.this, "提交中...");
        String usertoken = "";
        try {
            // Body and token are GB2312-encoded for the query string; if encoding throws, comment
            // keeps the raw text and usertoken stays empty.
            comment = URLEncoder.encode(comment, "gb2312");
            usertoken = URLEncoder.encode(mUser.getUsertoken(), "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String baseUrl = "https://api.example/user/UserReply.aspx?usertoken=";
        // Title and emoticon are sent empty.
        String query = "&threadid=" + thread.getThreadID() + "&postid="
                + postid + "&body=" + comment + "&title=&emoticon=";
        String url = baseUrl + usertoken + query;
        // 不在日志中输出用户令牌
        Log.i(TAG, "回复评论url:" + baseUrl + "***" + query);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                final JSONObject tj = response;
                Log.i(TAG, "回复评论信息:" + response.toString());
                new Thread() {
                    @Override
                    public void run() {
                        // A missing "ret" defaults to 1, so it counts as failure (code 10).
                        int ret = JSONUtils.getInt(tj, "ret", 1);
                        if (ret == 0) {
                            mHandler.sendEmptyMessage(9);
                        } else {
                            mHandler.sendEmptyMessage(10);
                        }

                        super.run();
                    }
                }.start();
                // Dismissed on the main thread right after the worker starts, without waiting for
                // it.
                mProgress.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "回复评论失败:" + error.toString());
                mHandler.sendEmptyMessage(10);
                mProgress.dismiss();
            }
        });

        TieXueAndroidApplication.getInstance().mQueue.add(request);
    }

    /**
     * Runs every list and view update on the main thread, keyed by the codes sent from getData and
     * submitComment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Initial load: rebuilds the list with the header first and attaches a new
                // adapter.
                case Configs.LISTVIEW_LOADDATA_LOAD:
                    cleList.clear();
                    cleList.add(0, floorEntity);
                    cleList.addAll(cleTempList);
                    clAdapter = new CommentListAdapter(CommentListActivity.this,
                            cleList);
                    lv_comment.setAdapter(clAdapter);
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    lv_comment.setVisibility(View.VISIBLE);
                    break;
                case Configs.LISTVIEW_LOADDATA_REFRESH:
                    cleList.clear();
                    cleList.add(0, floorEntity);
                    cleList.addAll(cleTempList);
                    clAdapter = new CommentListAdapter(CommentListActivity.this,
                            cleList);
                    lv_comment.setAdapter(clAdapter);
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    lv_comment.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
                // Load-more appends to the existing list and reuses the adapter created by an
                // earlier full load.
                case Configs.LISTVIEW_LOADDATA_LOADMORE:
                    cleList.addAll(cleTempList);
                    clAdapter.notifyDataSetChanged();
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    lv_comment.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
                // Leaves cleList as it was; only the footer and animations are reset.
                case 0:
                    lv_comment.removeFooter(true);
                    // 刷新和加载都不删除cleList
                    onLoad();
                    break;
                // No comments: the list is reduced to the header row alone.
                case Configs.LISTVIEW_LOADDATA_NODATA:
                    lv_comment.removeFooter(true);
                    cleList.clear();
                    cleList.add(0, floorEntity);
                    clAdapter = new CommentListAdapter(CommentListActivity.this,
                            cleList);
                    lv_comment.setAdapter(clAdapter);
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    lv_comment.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
                // Code 9 (post accepted): clears the input, bumps the shared counter, recomputes
                // the header count and reloads page 1.
                case 9:
                    et_comment.setText("");

                    ThreadContentActivity.tempCommentNum++;
                    floorEntity.setCommentNum(String.valueOf(replyDetail.getPostcount()
                            + ThreadContentActivity.tempCommentNum));

                    getData(Configs.LISTVIEW_LOADDATA_LOAD, 1, postid);
                    closeKeyboard(CommentListActivity.this);
                    ToastUtil.showShortToast(CommentListActivity.this, "评论成功");
                    break;
                // Code 10 (post failed or errored): keeps the typed text and only hides the
                // keyboard and shows a toast.
                case 10:
                    closeKeyboard(CommentListActivity.this);
                    ToastUtil.showShortToast(CommentListActivity.this, "评论失败,请稍候重试");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 关闭软键盘
     *
     * @param mActivity the Activity
     */
    public static void closeKeyboard(Activity mActivity) {
        // Hides the soft keyboard using the window token of the activity's currently focused view,
        // only when the input method reports it is active.
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected String getPageTag() {
        return TAG;
    }
}
