/*
 * Shows a paged list of threads for one content type, with a head entry from the first page's
 * image list pinned at the top. getData builds a GET request from ContentTypeID and a page number
 * and queues it on the application's Volley queue. The response is parsed on a new worker thread
 * into mTempList (and mImages for page 1). A Handler message whose what is the requested load
 * status then merges mTempList into mList on the main thread. Pull-to-refresh reloads page 1 and
 * load-more asks for the next page; each turns off the other gesture until onLoad turns both back
 * on. Tapping a thread records it in the history database, greys its title and opens its detail
 * screen.
 */
package com.dalnolia.knowledge.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.db.biz.ThreadHistoryDB;
import com.dalnolia.knowledge.model.bbsEntity.HomeImageList;
import com.dalnolia.knowledge.model.bbsEntity.HomeThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.MyListView;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间：独家播报列表
 */
public class LiveListViewActivity extends BaseActivity implements XListView.IXListViewListener,
        View.OnClickListener {
    /**
     * Used as the log tag and returned by getPageTag.
     */
    private static final String TAG = "LiveListViewActivity";

    private MyListView mListView;
    /**
     * Created only in the LOAD case of mHandler; the REFRESH and LOADMORE cases reuse it, so they
     * depend on a LOAD having succeeded first.
     */
    private LiveLvAdapter mAdapter;

    /**
     * 加载中，加载失败和没有数据的三个布局
     */
    private LinearLayout listLoading, loadFaillayout, loadNodata;
    /**
     * 帖子的列表
     */
    private HomeThreadList mList = new HomeThreadList();
    /**
     * 临时列表
     */
    private HomeThreadList mTempList = new HomeThreadList();
    /**
     * 头条图片的列表
     */
    public HomeImageList mImages = new HomeImageList();

    private TextView tv_back, tv_title, right_text;
    /**
     * 内容类型ID
     */
    private String ContentTypeID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_live);
        initView();
        // The first load always asks for page 1 with the LOAD status, so the handler builds the
        // adapter.
        getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
    }

    private void initView() {
        // Read from the launching intent and sent as a query parameter in every request.
        ContentTypeID = getIntent().getStringExtra("ContentTypeID");
        listLoading = (LinearLayout) findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
        loadNodata = (LinearLayout) findViewById(R.id.view_load_nodata);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText("独家播报");
        right_text = (TextView) findViewById(R.id.txTitleRightButton);
        // Hidden, and onClick reacts only to tv_back, so tapping this button does nothing.
        right_text.setVisibility(View.INVISIBLE);
        right_text.setText("发帖");
        right_text.setOnClickListener(this);
        tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(this);
        mListView = (MyListView) findViewById(R.id.lv_live);
        // 控件能滑动的状态
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns only when position is greater than the size; position equal to the size
                // still passes and maps to the last element, for example size 5 and position 5
                // give index 4.
                if (mList.getDataList().size() < position)
                    return;
                // Position 1 is data index 0, the head item taken from mImages. Tapping it opens
                // nothing; without head images it is a thread like the others.
                if(position!=1||mImages.getCount()==0){//说明是列表内点击
                	Object object = mList.getDataList().get(position-1);
                	if (object instanceof ThreadDetail_Base) {
                    	ThreadDetail_Base thread = (ThreadDetail_Base) object;
                    	TextView tv = (TextView)view.findViewById(R.id.tv_live_title);
                    	// Greys the tapped row at once; the adapter applies the same colour on
                    	// later redraws by checking the history database.
                    	tv.setTextColor(getResources().getColor(R.color.textClickGray));
                    	//加入到历史记录
                    	ThreadHistoryDB db = new ThreadHistoryDB(LiveListViewActivity.this);
                    	try {
                    		// History is keyed by thread ID and stores the thread as JSON; if the
                    		// JSON cannot be built, history is skipped but the detail screen still
                    		// opens.
                    		db.add(thread.getThreadID(), thread.toJson().toString());
                    	} catch (JSONException e) {
                    		e.printStackTrace();
                    	}
                    	ActivityJumpControl.getInstance(LiveListViewActivity.this).gotoThreadDetailActivity(thread);
                    }
                }
            }
        });

        // 加载失败时点击再次执行获取数据方法
        loadFaillayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry puts the screen back into the loading state and restarts from page 1 with
                // the LOAD status.
                listLoading.setVisibility(View.VISIBLE);
                loadFaillayout.setVisibility(View.GONE);
                loadNodata.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == tv_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // 刷新
        mListView.setPullLoadEnable(false);
        // Refresh always asks for page 1; load-more stays off until onLoad runs.
        getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1);
        // 刷新后设置一个底部
        mListView.addFooter();
    }

    @Override
    public void onLoadMore() {
        // 加载更多
        mListView.setPullRefreshEnable(false);
        // The page number is advanced before the request; for example currPage 1 becomes 2 and
        // pageIndex=2 is requested, which triggers duplicate removal in getData.
        mList.setCurrPage(mList.getCurrentPage() + 1);
        getData(Configs.LISTVIEW_LOADDATA_LOADMORE, mList.getCurrentPage());
    }

    /**
     * 加载完成，返回正常状态
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // 设置上次刷新的时间
        Date date = new Date();
        // The label shows minutes, for example 2024-05-01 09:30; if formatting throws, the fixed
        // text is used instead.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            mListView.setRefreshTime(df.format(date));
        } catch (Exception e) {
            mListView.setRefreshTime("刚刚");
        }
        // Both gestures are turned back on here whichever one started the load.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Sent for a failed request and for a non-zero ret on pages after the first: drops the
            // footer and ends any refresh or load-more animation.
            case 0:
                // 隐藏底部
                mListView.removeFooter(true);
                onLoad();
                break;
            case Configs.LISTVIEW_LOADDATA_LOAD:
                // ListView的初始加载，要注意加载图片 和 普通类型的新闻 两种情况
                // A retry after a failed load-more also lands here, so the list starts over.
                mList.getDataList().clear();
                // The head entry always goes first, which is why onItemClick treats position 1
                // differently.
                if (mImages.getCount() > 0)
                    mList.getDataList().add(mImages.getDataList().get(0));
                mList.getDataList().addAll(mTempList.getDataList());
                // The current page is reset from the response's page index.
                mList.setCurrPage(mTempList.getPageIndex());
                // A new adapter is built for every LOAD, including a retry after a failure.
                mAdapter = new LiveLvAdapter(LiveListViewActivity.this, mListView);
                mAdapter.setList(mList);
                mListView.setAdapter(mAdapter);
                listLoading.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.GONE);
                loadNodata.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case Configs.LISTVIEW_LOADDATA_REFRESH:
                // 刷新
                mList.getDataList().clear();
                if (mImages.getCount() > 0)
                    mList.getDataList().add(mImages.getDataList().get(0));
                mList.getDataList().addAll(mTempList.getDataList());
                mList.setCurrPage(mTempList.getPageIndex());
                // The existing adapter gets the rebuilt list; the current page was reset the same
                // way as in LOAD.
                mAdapter.setList(mList);
                mListView.setAdapter(mAdapter);
                listLoading.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.GONE);
                loadNodata.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                onLoad();
                break;
            case Configs.LISTVIEW_LOADDATA_LOADMORE:
                // 加载更多
                mList.getDataList().addAll(mTempList.getDataList());
                mAdapter.setList(mList);
                listLoading.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.GONE);
                loadNodata.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                onLoad();
                break;
            // Sent only when page 1 returns a non-zero ret; the list view's visibility is left as
            // it was.
            case Configs.LISTVIEW_LOADDATA_NODATA:
                // 没有数据，隐藏底部
                mListView.removeFooter(true);
                loadNodata.setVisibility(View.VISIBLE);
                listLoading.setVisibility(View.GONE);
                loadFaillayout.setVisibility(View.GONE);
                break;
            }
        }
    };

    private void getData(final int loadStatus, final int pageIndex) {
        // The page number and content type are the only parts of the URL that vary.
        String url = "http://api.example/bbs/getforumlist.aspx?channelID=100&ContentTypeID="
                + ContentTypeID + "&pageIndex=" + pageIndex;
        Log.i(TAG, "直播url:" + url);
        JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.i(TAG, "直播结果:" + response.toString());
                        // Parsing and duplicate removal run off the main thread; results reach the
                        // UI only through mHandler.
                        new Thread() {
                            public void run() {
                                // A ret of 0 means success; a missing ret defaults to 1 and is
                                // handled as failure.
                                if (JSONUtils.getInt(response, "ret", 1) == 0) {
                                    mTempList = ThreadDao.GetHomeHotThreadList(response);
                                    if (pageIndex == 1) {// 只有加载第一页的时候才请求头条图片
                                        mImages = ThreadDao.GetHomeImageListList(response);
                                    }
                                    if (pageIndex == 2) {// 加载第二页的时候去掉已有的帖子
                                        // Only page 2 is checked, against everything already in
                                        // mList; for example, if page 1 holds IDs 10, 9, 8 and
                                        // page 2 returns 8, 7, the 8 is dropped.
                                        int length = mTempList.getDataList().size();
                                        // 从后往前删，删除后不影响前面元素的下标
                                        out: for (int i = length - 1; i >= 0; i--) {
                                            ThreadDetail_Base thread = mTempList
                                                    .getDataList().get(i);
                                            for (ThreadDetail_Base thread2 : mList.getDataList()) {
                                                if (thread.getThreadID() == thread2.getThreadID()) {
                                                    // 推送上来的新帖子不用删，因为没有进过mList
                                                    mTempList.getDataList().remove(i);
                                                    // After one removal it moves to the next i, so each
                                                    // entry is removed at most once.
                                                    continue out;
                                                }
                                            }
                                        }
                                    }
                                    // The status passed by the caller picks the handler case that
                                    // merges the data.
                                    mHandler.sendEmptyMessage(loadStatus);
                                } else {
                                    // 提示加载失败，没有更多数据了
                                    if (pageIndex == 1) {
                                        mHandler.sendEmptyMessage(Configs.LISTVIEW_LOADDATA_NODATA);
                                    } else {
                                        // A later page with a non-zero ret only stops the loading
                                        // animation and leaves the list unchanged.
                                        mHandler.sendEmptyMessage(0);
                                    }
                                }
                                super.run();
                            };
                        }.start();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "请求失败:" + error.toString());
                        // Runs for every load status, so even a failed refresh or load-more hides
                        // the list and shows the fail layout.
                        mHandler.sendEmptyMessage(0);
                        listLoading.setVisibility(View.GONE);
                        loadFaillayout.setVisibility(View.VISIBLE);
                        loadNodata.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                    }
                });
        // Responses are never cached, so every call goes to the network.
        jr.setShouldCache(false);
        TieXueAndroidApplication.getInstance().mQueue.add(jr);
    }

    @Override
    protected String getPageTag() {
        // Reports this screen's tag to BaseActivity.
        return TAG;
    }
}
