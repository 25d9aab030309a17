/*
 * Shows the detail entries of a MoreAppList as rows carrying a title, a description and an icon
 * that Universal Image Loader fetches from the entry's picture URL. The list is handed over once
 * in the constructor and read directly on every call; nothing here replaces it or asks for a
 * redraw. Rows are recycled through a holder kept in the view's tag, so child lookups happen only
 * on inflation.
 */
package com.dalnolia.knowledge.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.otherEntity.MoreAppItem;
import com.dalnolia.knowledge.model.otherEntity.MoreAppList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MoreAppAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	MoreAppList dataList = null;
	protected DisplayImageOptions displayImageOptions;
	/**
	 * The library's shared singleton; it has to be initialised with a configuration elsewhere
	 * before displayImage is called, or the library throws.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public MoreAppAdapter(Context context, MoreAppList list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		dataList = list;
		// Images are cached in memory and on disk, decoded as RGB_565 at two bytes per pixel
		// instead of four, left unscaled, kept in place while loading and faded in over 500 ms.
		displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false)
				.considerExifParams(false)
				.displayer(new FadeInBitmapDisplayer(500)).build();
	}

	/**
	 * Reads the size of the detail list passed to the constructor; the adapter holds that list by
	 * reference and keeps no copy.
	 */
	public int getCount() {
		return dataList.getDetailList().size();
	}

	public Object getItem(int position) {
		return dataList.getDetailList().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.moreapp_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.appname);
			holder.desc = (TextView) convertView.findViewById(R.id.appdesc);
			holder.Icon = (ImageView) convertView.findViewById(R.id.appimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is read from the same entry at this position, so a recycled row is fully
		// overwritten with text for its new entry.
		holder.title.setText(dataList.getDetailList().get(position).getTitle());
		holder.desc.setText(dataList.getDetailList().get(position).getDesc());
		String urlString = dataList.getDetailList().get(position).getPicture();
		// A null or blank URL skips loading entirely, leaving the ImageView with whatever image it
		// already shows.
		if (urlString != null && (!urlString.trim().equals(""))) {
			imageLoader.displayImage(urlString, holder.Icon);
		}
		return convertView;
	}

	/**
	 * Child views cached per inflated row.
	 */
	class ViewHolder {
		TextView title;
		TextView desc;
		ImageView Icon;
	}
}
