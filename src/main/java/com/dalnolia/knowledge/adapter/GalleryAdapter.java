/*
 * Feeds the headline picture gallery from a list of thread items, loading each picture by its URL.
 */
package com.dalnolia.knowledge.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 头条图片轮播: 位置取模, 可无限滑动
 */
public class GalleryAdapter extends BaseAdapter {
	private ArrayList<ThreadDetail_Base> mList = new ArrayList<ThreadDetail_Base>();
	private Activity mActivity;

	public GalleryAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setList(ArrayList<ThreadDetail_Base> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		// Reports a near-endless count when there are pictures so the gallery can keep scrolling.
		// An empty list reports 0, which keeps the gallery from reaching getItem's modulo by zero.
		return mList.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position: with 3 pictures, position 7 maps to index 1.
		return mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(mActivity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The placeholder replaces any picture left on a recycled view while the new picture
		// loads.
		image.setImageResource(R.drawable.bg_load_default);
		ImageLoader.getInstance().displayImage(
				((ThreadDetail_Base) getItem(position)).getImgURL(), image);
		return image;
	}
}
