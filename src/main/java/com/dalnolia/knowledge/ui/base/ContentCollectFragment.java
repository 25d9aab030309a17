/*
 * Lists saved items for one category, read through ContentService on a background task, and lets
 * the user open an item or long-press it to delete that item or every saved item of its type. The
 * category comes from the "id" argument. onCreateView wires the views first, then starts the load,
 * then attaches the listeners, and onResume loads again. A long press stores the pressed item in
 * contentDelete, and the delete dialog then acts on it.
 */
package com.dalnolia.knowledge.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.CollectContentAdapter;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.db.ContentService;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.ThreadContentActivity;

import java.util.List;

public class ContentCollectFragment extends BaseFragment {
	private ListView ptfListView;
	private RelativeLayout progress;
	private CollectContentAdapter mListAdapter;
	/**
	 * The item the delete dialog acts on. It starts as an empty object and is replaced by each
	 * long press.
	 */
	ThreadDetail_Base contentDelete;
	private List<ThreadDetail_Base> mListContent;
	private int categoryId;
	private ContentService contentService;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_layout, null);
		findview(view);
		loadData();
		initview();
		return view;
	}

	private void findview(View view) {
		Bundle data = getArguments();
		if (data != null) {
			// Only ids 11, 12 and 13 lead to a query. Any other value, including the default 0
			// when the key is absent, leaves the list unloaded.
			categoryId = data.getInt("id");
		}
		mContext = getActivity();
		contentDelete = new ThreadDetail_Base();
		contentService = new ContentService(mContext);
		ptfListView = (ListView) view.findViewById(R.id.lv_base_listview);
		setEmptyView(ptfListView, "暂无收藏列表");
		progress = (RelativeLayout) view.findViewById(R.id.loading_layout);
		mListAdapter = new CollectContentAdapter(mContext);
		ptfListView.setAdapter(mListAdapter);

	}

	private void loadData() {
		new GetContentListTask().execute();
	}

	private void initview() {
		ptfListView.setOnItemClickListener(new OnItemListener());
		ptfListView.setOnItemLongClickListener(new onLongitemListener());
	}

	/**
	 * True only for a non-null list with at least one element.
	 */
	public boolean isNOListNull(List<ThreadDetail> listContent) {
		return listContent != null && listContent.size() > 0;
	}

	class GetContentListTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// mListContent stays null if the id matches none of these or the query throws, and
				// onPostExecute then leaves the adapter untouched.
				if (categoryId == 11) {
					mListContent = contentService
							.queryByListContentByType(11);
				} else if (categoryId == 12) {
					mListContent = contentService
							.queryByListContentByType(12);
				} else if (categoryId == 13) {
					mListContent = contentService
							.queryByListContentByType(13);
				}
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so the adapter is updated here rather than in doInBackground.
			// The spinner is hidden even when nothing loaded.
			progress.setVisibility(View.GONE);
			try {
				if (mListContent != null) {
					mListAdapter.setNewsList(mListContent);
					mListAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		};
	}

	class OnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ThreadDetail_Base content = (ThreadDetail_Base) parent
					.getItemAtPosition(position);
			// Type 11 opens through ActivityJumpControl, and type 12 starts ThreadContentActivity
			// with the thread id and ws type as extras. Any other type is ignored.
			if (content.getType() == 11) {
				ActivityJumpControl.getInstance(getActivity())
						.gotoThreadDetailActivity(content);
			}

			if (content.getType() == 12) {
				Intent tcaintent = new Intent(getActivity(),
						ThreadContentActivity.class);// 跳转到 你要跳转的Activity
				tcaintent.putExtra("isid", true);
				tcaintent.putExtra("threadid", Integer.valueOf(content.getThreadID()));
				tcaintent.putExtra("type", content.getWsType());
				tcaintent.putExtra("fromWhere", "SearchWSResultActivity");
				startActivity(tcaintent);// 带着bundle跳转Activity
			}
		}
	}

	private void showDeleteDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				mContext);
		builder.setTitle("提示:");
		builder.setItems(new String[] { "删除", "全部删除", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						// Delete removes one row by thread id from the store and then from the
						// adapter.
						case 0: {
							try {
								if (contentDelete != null) {
									contentService
											.deleteByContentID(contentDelete
													.getThreadID());
									mListAdapter.removeById(contentDelete);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
							break;
						// Delete all clears every stored row that shares the pressed item's type,
						// then empties the adapter. Index 2, cancel, falls to default and does
						// nothing.
						case 1: {
							try {
								if (contentDelete != null) {
									contentService
											.deleteByContentType(contentDelete
													.getType());
									mListAdapter.removeAllItem();
									mListAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}

	class onLongitemListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			contentDelete = (ThreadDetail_Base) parent
					.getItemAtPosition(position);
			showDeleteDialog();
			// Returning true consumes the long press, so the list does not also deliver the item click.
			return true;

		}
	}

	@Override
	public String getFragmentTag() {
		return "ContentCollectFragment";
	}

	@Override
	public void onResume() {
		// Loading here means each return to the foreground reruns the query. On first display it
		// follows the load already started by onCreateView.
		loadData();
		super.onResume();
	}

}
