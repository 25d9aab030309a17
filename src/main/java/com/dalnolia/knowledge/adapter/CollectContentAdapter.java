/*
 * Backs the favorites and history list with a plain list of thread items. setNewsList swaps in the
 * caller's list without refreshing, while removeById and removeAllItem edit that same list and
 * refresh the view themselves.
 */
package com.dalnolia.knowledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏及历史列表 (行布局 home_hotlist_item1)
 */
public class CollectContentAdapter extends BaseAdapter {
	private List<ThreadDetail_Base> newsList = new ArrayList<ThreadDetail_Base>();
	private LayoutInflater mInflater;

	public CollectContentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list object itself, so later removals here change that list too; call
	 * notifyDataSetChanged after this.
	 */
	public void setNewsList(List<ThreadDetail_Base> list) {
		newsList = list;
	}

	public void removeById(ThreadDetail_Base item) {
		Iterator<ThreadDetail_Base> it = newsList.iterator();
		while (it.hasNext()) {
			// Removes every entry whose thread id matches, not only the first; the iterator's
			// remove keeps the loop valid while deleting.
			if (it.next().getThreadID() == item.getThreadID()) {
				it.remove();
			}
		}
		notifyDataSetChanged();
	}

	public void removeAllItem() {
		newsList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_hotlist_item1, null);
			// The thumbnail is hidden once, at inflation, and recycled rows keep it hidden.
			convertView.findViewById(R.id.ThreadImage).setVisibility(View.GONE);
		}
		ThreadDetail_Base item = newsList.get(position);
		((TextView) convertView.findViewById(R.id.bbsTextItemTitle)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.bbsTextItemAuthor)).setText(
				"".equals(item.getNewSource()) ? item.getAuthorName() : item.getNewSource());
		((TextView) convertView.findViewById(R.id.bbsTextItemView)).setText(item.getPubDate());
		return convertView;
	}
}
