/*
 * Older favorites list that reads its rows from a ForumThreadList. setList replaces the data and
 * refreshes at once. getView casts each entry to ThreadDetail_Base, so the list must hold only
 * those.
 */
package com.dalnolia.knowledge.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.bbsEntity.ForumThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;

/**
 * 旧版收藏列表 (行布局 home_hotlist_item1)
 */
public class CollectListAdapter extends BaseAdapter {
	private ForumThreadList dataList = new ForumThreadList();
	private LayoutInflater mInflater;

	public CollectListAdapter(Activity activity) {
		mInflater = LayoutInflater.from(activity);
	}

	public void setList(ForumThreadList list) {
		// Unlike CollectContentAdapter.setNewsList, this refreshes the list itself.
		dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.getCount();
	}

	@Override
	public Object getItem(int position) {
		return dataList.getObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the thumbnail is hidden once and stays hidden when the
			// row is reused.
			convertView = mInflater.inflate(R.layout.home_hotlist_item1, null);
			convertView.findViewById(R.id.ThreadImage).setVisibility(View.GONE);
		}
		ThreadDetail_Base item = (ThreadDetail_Base) dataList.getObject(position);
		((TextView) convertView.findViewById(R.id.bbsTextItemTitle)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.bbsTextItemAuthor)).setText(item.getAuthorName());
		((TextView) convertView.findViewById(R.id.bbsTextItemView)).setText(
				"点击:" + item.getViewCount() + "    回复:" + item.getPostCount());
		return convertView;
	}
}
