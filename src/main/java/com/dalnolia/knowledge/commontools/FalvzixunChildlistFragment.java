/*
 * Loads and shows one paged consultation list for a tab (forumGroupID) and an area (groupID), both
 * taken from the fragment's arguments. onCreateView sends the first request right away. Each
 * response is GB2312-decoded XML that XStream turns into a BBSListEntity, and its rows are added
 * to the adapter, or replace the adapter's rows when a refresh asked for that. page and isRefresh
 * are the state shared between the pull gestures and the response handler, and setDataState then
 * switches between the list and the no-data view. Tapping a row opens FalvZixunDetailActivity for
 * a logged-in user, or the login screen otherwise.
 */
package com.dalnolia.knowledge.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.FalvZixunListAdapter;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.bbsEntity.BBSListEntity;
import com.dalnolia.knowledge.model.bbsEntity.BBSListItemEntity;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.UserLoginActivity;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.http.Header;

/**
 * 法律咨询子列表fragment
 */
public class FalvzixunChildlistFragment extends BaseFragment implements
		XListView.IXListViewListener, View.OnClickListener {
	private View rootView;
	private XListView listview;
	private FalvZixunListAdapter adapter;
	private ArrayList<BBSListItemEntity> arrayBBSItem = new ArrayList<BBSListItemEntity>();
	private LinearLayout viewLoading, viewFailed, viewNodata;
	private int forumGroupID = 0; // 0:最新 1:已解决 2:付费
	/**
	 * Holds only until onCreate replaces it with the "groupID" argument.
	 */
	private int groupID = 8;
	/**
	 * 1-based page index sent as "pageindex". onRefresh resets it, onLoadMore advances it and a failed
	 * load-more takes it back.
	 */
	private int page = 1;
	/**
	 * Set by onRefresh and cleared by the next successful response, which then empties the adapter
	 * before adding the new page instead of appending to it.
	 */
	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Arguments must be set before this fragment is created, as FalvZixunListFragment does;
		// both values go into every request URL.
		forumGroupID = bundle.getInt("forumGroupID");
		groupID = bundle.getInt("groupID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ui_home_zixunlist, container,
				false);
		initViews();
		// The first request goes out with page 1 as soon as the view exists.
		getData();
		return rootView;
	}

	private void initViews() {
		viewLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) rootView.findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) rootView.findViewById(R.id.view_load_nodata);
		listview = (XListView) rootView.findViewById(R.id.ListView_Home_Hot);

		viewFailed.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		adapter = new FalvZixunListAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position <= adapter.getCount()) {
					User user = UserManager.getUserManager(getActivity())
							.getUser();
					if (user != null
							&& !TextUtils.isEmpty(user.getUsertoken())) {
						// The adapter row is read at position - 1, one below the list position;
						// the detail screen gets the thread id, title, author, date, post count
						// and the area id as "aid".
						BBSListItemEntity item = (BBSListItemEntity) adapter.getArray().get(
								position - 1);
						Intent intent = new Intent(getActivity(),
								FalvZixunDetailActivity.class);
						intent.putExtra("postID", item.getThreadID());
						intent.putExtra("title", item.getTitle());
						intent.putExtra("author", item.getAuthorName());
						intent.putExtra("date", item.getPubDate());
						intent.putExtra("viewCount", item.getPostCount());
						intent.putExtra("isDoc", false);
						intent.putExtra("aid", groupID);
						startActivity(intent);

					} else {
						Intent intent = new Intent(getActivity(),
								UserLoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Example: forumGroupID 1, groupID 8 and page 2 are passed as the name/value strings
		// ForumGroupID "1", GroupID "8" and pageindex "2".
		client.get(ApiConfig.GetUrlBBSList("ForumGroupID", forumGroupID + "", "GroupID",
				groupID + "", "pageindex", page + ""),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							// The body is decoded as GB2312; only UnsupportedEncodingException is
							// caught around the parse.
							String content = new String(responseBody, "GB2312");
							XStream xstream = new XStream(new DomDriver());
							// Resets XStream to allow no types, then allows only null, primitives,
							// String, Collection types and classes under com.dalnolia.knowledge.model.
							// XML that names any other class is refused. Widening this list widens
							// what the server response can make the app build.
							xstream.addPermission(NoTypePermission.NONE);
							xstream.addPermission(NullPermission.NULL);
							xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
							xstream.allowTypes(new Class[] { String.class });
							xstream.allowTypeHierarchy(Collection.class);
							xstream.allowTypesByWildcard(new String[] { "com.dalnolia.knowledge.model.**" });
							xstream.processAnnotations(BBSListEntity.class);
							BBSListEntity bbsList = (BBSListEntity) xstream
									.fromXML(content);
							// arrayBBSItem holds only the latest page; the rows shown are those
							// the adapter has gathered through AddItems.
							arrayBBSItem = bbsList.getListContent();
							if (isRefresh) {
								adapter.ClearData();
								isRefresh = false;
							}
							adapter.AddItems(arrayBBSItem);
							setDataState();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {
						listview.stopRefresh();
						listview.stopLoadMore();
						listview.setPullLoadEnable(true);
						listview.setPullRefreshEnable(true);
						// Only a failed first page replaces the list with the failure view. A
						// failed later page leaves the rows already shown and is asked for again
						// by the next load-more.
						if (page == 1) {
							viewLoading.setVisibility(View.GONE);
							viewFailed.setVisibility(View.VISIBLE);
							viewNodata.setVisibility(View.GONE);
							listview.setVisibility(View.GONE);
						} else {
							page--;
						}
					}

				});
	}

	/**
	 * Ends both pull animations and re-enables both gestures, which onRefresh and onLoadMore each
	 * turn off for the other while a request runs. It then shows the no-data view when the adapter
	 * is empty and the list otherwise.
	 */
	protected void setDataState() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);

		if (adapter.getCount() == 0) {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Disables load-more while a refresh runs so the two cannot change page at once;
		// setDataState or onFailure turns it back on.
		listview.setPullLoadEnable(false);
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Example: with page 3 shown, page becomes 4 and the response is appended; if that request
		// fails, onFailure sets page back to 3.
		listview.setPullRefreshEnable(false);
		page++;
		getData();
	}

	@Override
	public String getFragmentTag() {
		return "FalvzixunChildlistFragment";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_load_fail:
			// Shows the loading view and restarts from page 1 through onRefresh, so the reply
			// replaces whatever the adapter held.
			viewLoading.setVisibility(View.VISIBLE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			onRefresh();
			break;
		}
	}
}
