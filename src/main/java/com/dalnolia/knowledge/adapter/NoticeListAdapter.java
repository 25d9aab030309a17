/*
 * Feeds a list view with the notices held in a NoticeList, one row per notice showing a formatted
 * date above the notice text, a thread area and a read marker. setList swaps in a new backing list
 * and appendList adds a further batch, each triggering a redraw. getView reuses recycled rows
 * through a holder stored as the row's tag and sets every visible state on each bind, since a
 * recycled row keeps what the previous notice set.
 */
package com.dalnolia.knowledge.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.userEntity.MyNotice;
import com.dalnolia.knowledge.model.userEntity.NoticeList;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeListAdapter extends BaseAdapter {

	/**
	 * Never null: starts as a fresh NoticeList, and setList substitutes one for null.
	 */
	private NoticeList dataList = new NoticeList();
	Activity mActivity;
	LayoutInflater mInflater;
	XListView mListView;

	public NoticeListAdapter(Activity mActivity, XListView mListView) {
		this.mActivity = mActivity;
		this.mInflater = LayoutInflater.from(mActivity);
	}

	/**
	 * Keeps the caller's object by reference, so later appendList calls add into it.
	 */
	public void setList(NoticeList list) {
		dataList = list != null ? list : new NoticeList();
		if (list != null) {
			list.getPageIndex();
			list.getPageCount();
		}
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input changes nothing but still redraws; new notices go after the existing
	 * ones.
	 */
	public void appendList(NoticeList list) {
		if (list != null && list.getDataList() != null
				&& list.getDataList().size() > 0) {
			dataList.getDataList().addAll(list.getDataList());
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return dataList.getCount();
	}

	public Object getItem(int position) {
		return dataList.getObject(position);
	}

	/**
	 * The position doubles as the id, so ids change when setList replaces the data.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MyNotice item = dataList.getDataList().get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.notice_list_item, null);
			holder.notice_client = (TextView) convertView
					.findViewById(R.id.notice_client);
			holder.gotoThread = (LinearLayout) convertView
					.findViewById(R.id.gotoThread);
			holder.mRead = (ImageView) convertView
					.findViewById(R.id.message_read);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A thread id of zero or below hides the thread area; unlike the message rows, no click
		// listener is attached here.
		if (item.getThreadID() <= 0) {
			holder.gotoThread.setVisibility(View.GONE);
		} else {
			holder.gotoThread.setVisibility(View.VISIBLE);
		}
		// With a non-empty date, dashes become slashes, the string is parsed by java.util.Date and
		// shown at minute precision on its own line above the content; an empty date shows the
		// content alone.
		if (item.getDate().length() > 0) {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String date = sd.format(new java.util.Date(item.getDate().replace(
					"-", "/")));
			holder.notice_client.setText(date + "\n" + item.getNoticeContent());
		} else {
			holder.notice_client.setText(item.getNoticeContent());
		}
		// Only an isRead of 1 shows the marker; every other value hides it.
		if (item.getIsRead() == 1) {
			holder.mRead.setVisibility(View.VISIBLE);
		} else {
			holder.mRead.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views found once per inflated row.
	 */
	static class ViewHolder {
		public TextView username;
		public TextView notice_client;
		public LinearLayout gotoThread;
		public ImageView mRead;
	}
}
