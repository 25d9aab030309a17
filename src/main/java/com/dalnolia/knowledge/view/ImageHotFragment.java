/*
 * Lists image threads from the forum list endpoint with type 1 in a pull-to-refresh XListView and
 * opens a thread's detail screen on tap. A request from getData goes through Volley; on success a
 * new worker thread parses the reply into mTempList and posts the load mode to mHandler, which on
 * the main thread adopts, rebuilds or extends mList. mTempList is the shared hand-off between that
 * worker and the handler, while mList also holds the page counter used by load-more.
 */
package com.dalnolia.knowledge.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.ImageThreadListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.ThreadDao;
import com.dalnolia.knowledge.model.bbsEntity.ImageThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Registered in initView as mListView's listener, so pull gestures arrive through onRefresh and
 * onLoadMore.
 */
public class ImageHotFragment extends BaseFragment implements
        XListView.IXListViewListener {

    LinearLayout listLoading;

    LinearLayout loadFaillayout;

    XListView mListView;

    LayoutInflater mInflater;

    /**
     * Starts empty so taps and load-more can read it before the first reply; initial load and
     * refresh replace it with the parsed list.
     */
    ImageThreadList mList = new ImageThreadList();

    /**
     * Stays null until an initial load succeeds; refresh and load-more reuse it rather than
     * building one, so they rely on that load.
     */
    ImageThreadListAdapter mAdapter = null;

    /**
     * Set on the worker thread in getData and read by mHandler once the message arrives; only the
     * newest parsed page is kept.
     */
    ImageThreadList mTempList;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.ui_image_hot, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        listLoading = (LinearLayout) view.findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) view.findViewById(R.id.view_load_fail);

        mListView = (XListView) view.findViewById(R.id.ListView_Image_Hot);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // Maps positions 1 to size onto indices 0 to size-1; with 10 rows, position 0 and
                // positions 11 and up fall outside and are ignored.
                if (position >= 1 && mList.getDataList().size() >= position)
                {
                    // position counts the list header, so the data index is one less
                    ThreadDetail_Base imageThread = mList.getDataList().get(position - 1);
                    ActivityJumpControl.getInstance(mActivity).gotoThreadDetailActivity(imageThread);
                }
            }

        });
        // Tapping the failure view retries from page 1 as an initial load, showing the loading
        // view meanwhile.
        loadFaillayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listLoading.setVisibility(View.VISIBLE);
                loadFaillayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
            }
        });
        // Initial request, sent right after the views are wired.
        getData(Configs.LISTVIEW_LOADDATA_LOAD, 1);
    }

    @Override
    public void onRefresh() {
        // Refresh and load-more are kept exclusive: each turns the other off, and onLoad turns
        // both back on.
        mListView.setPullLoadEnable(false);
        getData(Configs.LISTVIEW_LOADDATA_REFRESH, 1);
    }

    @Override
    public void onLoadMore() {
        mListView.setPullRefreshEnable(false);
        // Advances the counter before asking, so a list on page 3 requests pageIndex=4; a failed
        // request does not move it back.
        mList.setCurrPage(mList.getCurrentPage() + 1);
        getData(Configs.LISTVIEW_LOADDATA_LOADMORE, mList.getCurrentPage());
    }

    /**
     * Stops both pull indicators, sets the refresh label to the current time and re-enables both
     * gestures; mHandler calls it after refresh, load-more and failures, but not after a
     * successful initial load.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            mListView.setRefreshTime(df.format(date));
        } catch (Exception e) {
            mListView.setRefreshTime("刚刚");
        }
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
    }

    /**
     * loadStatus is posted as the message code on success (1 initial, 2 refresh, 3 more); any
     * failure posts 0, a non-zero ret with loadStatus as arg1.
     */
    private void getData(final int loadStatus, int pageIndex) {
        // The page number is appended directly; type=1 chooses the feed this fragment shows.
        String url = "http://app.example/bbs/IamgeList.aspx?type=1&pageIndex="
                + pageIndex;

        final JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response) {
                        // The parse happens on a separate thread and results reach the views only
                        // via mHandler; any ret other than 0 is handled as failure.
                        new Thread() {
                            public void run() {
                                if (JSONUtils.getInt(response,
                                        "ret", 1) == 0) {
                                    mTempList = ThreadDao
                                            .GetImageThreadList(response);
                                    mHandler.sendEmptyMessage(loadStatus);
                                } else {
                                    mHandler.obtainMessage(0, loadStatus, 0).sendToTarget();
                                }
                            }
                        }.start();

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // This runs on the main thread, so the failure view is shown here; the
                        // message has arg1 0, so mHandler's case 0 leaves the views alone and only
                        // ends the pull state.
                        mHandler.sendEmptyMessage(0);
                        listLoading.setVisibility(View.GONE);
                        loadFaillayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }

                });
        // Lets Volley cache the reply; the request is queued on the shared application queue.
        request.setShouldCache(true);
        TieXueAndroidApplication.getInstance().mQueue.add(request);

    }

    /**
     * Built on the main thread with the default constructor, so its cases run on the UI thread
     * whichever thread posts.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mListView.removeFooter(true);
                    // Only a failed first load (arg1 1) swaps the list for the retry view; a page
                    // past the end answers a non-zero ret and leaves the list as it is.
                    if (msg.arg1 == Configs.LISTVIEW_LOADDATA_LOAD) {
                        listLoading.setVisibility(View.GONE);
                        loadFaillayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    onLoad();
                    break;
                case Configs.LISTVIEW_LOADDATA_LOAD:
                    // Initial load: takes the parsed list, creates the adapter for mListView and
                    // replaces the loading view with the list.
                    mList = mTempList;
                    mAdapter = new ImageThreadListAdapter(mActivity,mListView);
                    mAdapter.setList(mList);
                    mListView.setAdapter(mAdapter);
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    break;
                case Configs.LISTVIEW_LOADDATA_REFRESH:
                    // Refresh: puts the parsed list into the existing adapter and re-attaches it
                    // to the list view.
                    mList = mTempList;
                    mAdapter.setList(mList);
                    mListView.setAdapter(mAdapter);
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
                case Configs.LISTVIEW_LOADDATA_LOADMORE:
                    // Load more: adds the new rows to the end of mList's data, leaving existing
                    // rows and mList's page counter in place.
                    mList.getDataList().addAll(mTempList.getDataList());
                    mAdapter.setList(mList);
                    onLoad();
                    break;
            }
        }
    };

    @Override
    public String getFragmentTag() {
        // Fixed tag naming this fragment.
        return "ImageHotFragment";
    }

}
