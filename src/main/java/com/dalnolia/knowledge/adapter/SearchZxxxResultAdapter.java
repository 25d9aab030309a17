/*
 * Lists SearchZxxxEntity search results, each row showing getIName() as the title and the public
 * date beneath it, in the shared activity_ws_search_item layout. The constructor's list is kept by
 * reference and read directly on every call.
 */
package com.dalnolia.knowledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.searchEntity.SearchZxxxEntity;

import java.util.List;

/**
 * 执行信息搜索
 * 
 */
public class SearchZxxxResultAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<SearchZxxxEntity> sieList;

	/**
	 * The list must be non-null, because getCount reads its size without a check.
	 */
	public SearchZxxxResultAdapter(Context con,
			List<SearchZxxxEntity> sieList) {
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
		// looked up on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_ws_search_item,
					null);
		}
		TextView tv_search_title = (TextView) convertView
				.findViewById(R.id.tv_search_title);
		// Both fields come from the same entry, overwriting any text left from a recycled row.
		tv_search_title.setText(sieList.get(position).getIName());
		TextView tv_search_time = (TextView) convertView
				.findViewById(R.id.tv_search_time);
		tv_search_time.setText(sieList.get(position).getPublicDate());
		return convertView;
	}

}
