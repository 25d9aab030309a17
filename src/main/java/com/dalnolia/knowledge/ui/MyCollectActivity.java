/*
 * Lists threads saved in the local ThreadCollectDB and lets the user open one, delete one or clear
 * them all. onCreate sets mList to page 1 and hands it to GetCollectDataTask. The task reads the
 * stored JSON strings on a background thread, parses each into a ThreadDetail_Base appended to
 * that same list, and then binds a new CollectListAdapter on the main thread. Long-press actions
 * change the database first, then mList, and rebind the adapter so the list redraws.
 */
package com.dalnolia.knowledge.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.CollectListAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.db.biz.ThreadCollectDB;
import com.dalnolia.knowledge.model.bbsEntity.ForumThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.widget.XListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	LinearLayout listLoading, loadFaillayout;
	/**
	 * Serves as both the task's input and the displayed list; deletions change it in place.
	 */
	ForumThreadList mList = new ForumThreadList();
	CollectListAdapter mAdapter;
	ListView mListView;
	LayoutInflater mLnflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_mycollect);

		initView();
		mList.setCurrPage(1);
		new GetCollectDataTask().execute(mList);
	}

	private void initView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (ListView) findViewById(R.id.ListView_MyCollect_ForumList);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index mList directly, with no header offset; items that are not
				// ThreadDetail_Base are ignored.
				Object object = mList.getDataList().get(position);
				if (object instanceof ThreadDetail_Base) {
					ActivityJumpControl.getInstance(MyCollectActivity.this).gotoThreadDetailActivity((ThreadDetail_Base) object);
				}
			}

		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final int index = position;
				// The positive button deletes the pressed thread, and the negative button clears
				// all collected threads.
				new AlertDialog.Builder(MyCollectActivity.this).setTitle(R.string.alert_operation).setPositiveButton("删除本条", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								ThreadCollectDB db = new ThreadCollectDB(MyCollectActivity.this);
								// The row is removed from the database by thread id and then from
								// mList at the same index, keeping the list aligned with the
								// stored data.
								db.deleteThread(mList.getDataList().get(index)
										.getThreadID());
								mList.getDataList().remove(index);
								mAdapter.setList(mList);
								mListView.setAdapter(mAdapter);
							}
						}).setNegativeButton("清空全部", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								ThreadCollectDB db = new ThreadCollectDB(MyCollectActivity.this);
								// Clears the stored collection through ThreadCollectDB, then
								// empties the in-memory list to match.
								db.clearThread();
								mList.getDataList().clear();
								mAdapter.setList(mList);
								mListView.setAdapter(mAdapter);
							}
						}).show();
				// This rebind runs as soon as the dialog opens, before the user picks either
				// button.
				mAdapter.setList(mList);
				mListView.setAdapter(mAdapter);
				return true;
			}
		});
	}

	private class GetCollectDataTask extends AsyncTask<ForumThreadList, Void, ForumThreadList> {
		protected ForumThreadList doInBackground(ForumThreadList... params) {
			ForumThreadList mCollect = params[0];
			int fromIndex = 1;
			// Only the fixed range 1 to 100 is requested from getDataList; onRefresh and
			// onLoadMore are empty, so no later pages are fetched.
			int toIndex = 100;
			ThreadCollectDB db = new ThreadCollectDB(MyCollectActivity.this);
			ArrayList<String> collects = db.getDataList(fromIndex, toIndex);
			for (String item : collects) {
				try {
					// An entry that fails to parse is logged and skipped, so the remaining entries
					// still load.
					mCollect.getDataList().add(ThreadDetail_Base.parse(new JSONObject(item)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return mCollect;
		}

		protected void onPostExecute(ForumThreadList mCollect) {
			super.onPostExecute(mCollect);
			// Runs on the main thread, so the adapter is created and bound here rather than in
			// doInBackground.
			mAdapter = new CollectListAdapter(MyCollectActivity.this);
			mAdapter.setList(mCollect);
			mListView.setAdapter(mAdapter);
			loadFaillayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Left empty; this screen loads its list once, from onCreate.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			this.finish();
			break;
		}
	}

	@Override
	protected String getPageTag() {
		return "MyCollectActivity";
	}
}
