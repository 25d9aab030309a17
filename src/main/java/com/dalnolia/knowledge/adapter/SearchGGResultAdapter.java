/*
 * Lists SearchGGInfoEntity search results, each row showing the legal person as the title and the
 * publish date beneath it, in the shared activity_ws_search_item layout. The result list is kept
 * by reference from the constructor and read on every call.
 */
package com.dalnolia.knowledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.searchEntity.SearchGGInfoEntity;

import java.util.List;

/**
 * 公告搜索adapter
 * 
 */
public class SearchGGResultAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<SearchGGInfoEntity> sieList;

	/**
	 * The list must be non-null, since getCount reads its size directly.
	 */
	public SearchGGResultAdapter(Context con, List<SearchGGInfoEntity> sieList) {
		inflater = LayoutInflater.from(con);
		this.sieList = sieList;
	}

	@Override
	public int getCount() {
		return sieList.size();
	}

	@Override
	public Object getItem(int position) {
		return sieList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled; without a holder, both TextViews are
		// found again on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_ws_search_item,
					null);
		}
		TextView tv_search_title = (TextView) convertView
				.findViewById(R.id.tv_search_title);
		// Title and time are both read from the same result at this position, overwriting whatever
		// a recycled row showed.
		tv_search_title.setText(sieList.get(position).getLegalPerson());
		TextView tv_search_time = (TextView) convertView
				.findViewById(R.id.tv_search_time);
		tv_search_time.setText(sieList.get(position).getPubDate());
		return convertView;
	}

}
