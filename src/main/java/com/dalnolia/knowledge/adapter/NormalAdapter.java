/*
 * Generic base adapter whose rows live in an ArrayList it creates and owns; subclasses supply
 * getView and read that list directly. ClearData empties it, AddItems appends to it, and both
 * trigger a redraw.
 */
package com.dalnolia.knowledge.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class NormalAdapter<T> extends BaseAdapter {
	protected ArrayList<T> items;
	protected Activity context;
	protected LayoutInflater inflater;

	public NormalAdapter(Activity context) {
		this.context = context;
		items = new ArrayList<T>();
		inflater = context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public void ClearData() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Null input is ignored without a redraw; elements are appended in order and duplicates are
	 * kept.
	 */
	public void AddItems(ArrayList<T> toAdd) {
		if (toAdd != null) {
			for (int i = 0; i < toAdd.size(); i++) {
				items.add(toAdd.get(i));
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live list itself, so changes made through it only show after
	 * notifyDataSetChanged.
	 */
	public ArrayList<T> getArray() {
		return items;
	}
}
