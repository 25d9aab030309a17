/*
 * Serves three kinds of search results through one adapter, the kind being chosen by the type
 * string fixed in the constructor: "1" reads SearchGGInfoEntity results, "2" SearchZxxxEntity
 * results and "3" SearchInfoEntity results. getCount, getItem and getView all branch on that same
 * string, so only the list matching the type is ever read and the other two are never touched.
 * Every kind uses the shared activity_ws_search_item layout with a title and a time.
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
import com.dalnolia.knowledge.model.searchEntity.SearchInfoEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchZxxxEntity;

import java.util.List;

/**
 * 诉讼记录搜索
 * 
 */
public class SearchSsjlResultAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<SearchInfoEntity> sieList;
	private List<SearchGGInfoEntity> sgieList;
	private List<SearchZxxxEntity> szeList;
	/**
	 * Set once and never changed, so all three lookups stay on the same list.
	 */
	private String type;

	public SearchSsjlResultAdapter(Context con,
			List<SearchInfoEntity> sieList,
			List<SearchGGInfoEntity> sgieList,
			List<SearchZxxxEntity> szeList, String type) {
		inflater = LayoutInflater.from(con);
		this.sieList = sieList;
		this.sgieList = sgieList;
		this.szeList = szeList;
		this.type = type;
	}

	@Override
	public int getCount() {
		// Any type other than "1", "2" or "3" gives a count of 0, so the list shows no rows and
		// getView is never called.
		if("1".equals(type)){
			return sgieList.size();
		}else if("2".equals(type)){
			return szeList.size();
		}else if("3".equals(type)){
			return sieList.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// An unknown type yields null, which only happens for positions the count never offers.
		if("1".equals(type)){
			return sgieList.get(position);
		}else if("2".equals(type)){
			return szeList.get(position);
		}else if("3".equals(type)){
			return sieList.get(position);
		}else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_ws_search_item,
					null);
		}
			// Looked up on every bind because no holder is kept on the row.
			TextView tv_search_title = (TextView) convertView
					.findViewById(R.id.tv_search_title);
			TextView tv_search_time = (TextView) convertView
					.findViewById(R.id.tv_search_time);
			// Separate checks, but since the type is fixed at most one matches; for type "2" the
			// row shows getIName() and getPublicDate().
			if("1".equals(type)){
				tv_search_title.setText(sgieList.get(position).getLegalPerson());
				tv_search_time.setText(sgieList.get(position).getPubDate());
			}
			if("2".equals(type)){
				tv_search_title.setText(szeList.get(position).getIName());
				tv_search_time.setText(szeList.get(position).getPublicDate());
			}
			if("3".equals(type)){
				tv_search_title.setText(sieList.get(position).getTitle());
				tv_search_time.setText(sieList.get(position).getPubDate());
			}
		return convertView;
	}

}
