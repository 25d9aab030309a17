/*
 * Feeds a list view with the messages held in a MessageList, one row per message showing a name, a
 * reformatted date, the HTML-rendered text, a read marker and, when the message has a thread id, a
 * tappable area that opens that thread. setList swaps in a whole new backing list, and appendList
 * adds a further batch to the current one; both ask the list to redraw. getView reuses recycled
 * rows through a holder stored as the row's tag, so child views are looked up only when a row is
 * first inflated.
 */
package com.dalnolia.knowledge.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.model.userEntity.Message;
import com.dalnolia.knowledge.model.userEntity.MessageList;
import com.dalnolia.knowledge.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageListAdapter extends BaseAdapter {

	/**
	 * Never null: it starts as a fresh MessageList, and setList substitutes a fresh one when given
	 * null.
	 */
	private MessageList dataList = new MessageList();
	/**
	 * Picks the name a row shows: the message's user name when true, the other party's name
	 * otherwise.
	 */
	Boolean mIsSys = false;
	Activity mActivity;
	LayoutInflater mInflater;
	XListView mListView;

	public MessageListAdapter(Activity mActivity, XListView mListView,
			Boolean isSys) {
		this.mActivity = mActivity;
		this.mInflater = LayoutInflater.from(mActivity);
		this.mIsSys = isSys;
	}

	/**
	 * Replaces rather than merges, keeping the caller's object by reference, so later appendList
	 * calls add into that same object.
	 */
	public void setList(MessageList list) {
		dataList = list != null ? list : new MessageList();
		if (list != null) {
			list.getPageIndex();
			list.getPageCount();
		}
		notifyDataSetChanged();
	}

	/**
	 * Null or empty input leaves the data unchanged but still triggers a redraw; items go to the
	 * end of the current data list in their given order.
	 */
	public void appendList(MessageList list) {
		if (list != null && list.getDataList() != null
				&& list.getDataList().size() > 0) {
			dataList.getDataList().addAll(list.getDataList());
		}
		notifyDataSetChanged();
	}

	/**
	 * Count and getItem go through MessageList, while getView indexes getDataList() directly, so
	 * each position the list asks for comes from this count.
	 */
	public int getCount() {
		return dataList.getCount();
	}

	public Object getItem(int position) {
		return dataList.getObject(position);
	}

	/**
	 * The position doubles as the id, so ids shift whenever setList replaces the data.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Final because the click listener created below captures it.
		final Message item = dataList.getDataList().get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.msg_list_item, null);
			holder.username = (TextView) convertView
					.findViewById(R.id.message_username);
			holder.date = (TextView) convertView
					.findViewById(R.id.message_date);
			holder.message_client = (TextView) convertView
					.findViewById(R.id.message_client);
			holder.gotoThread = (LinearLayout) convertView
					.findViewById(R.id.gotoThread);
			holder.gotoSend = (LinearLayout) convertView
					.findViewById(R.id.msg_content);
			holder.mIsRead = (ImageView) convertView
					.findViewById(R.id.message_read);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Fixed per adapter in the constructor, so every row of one adapter shows the same kind of
		// name.
		if (mIsSys) {
			holder.username.setText(item.getUserName());
		} else {
			holder.username.setText(item.getOtherName());
		}
		// Dashes in the stored date become slashes before the string is parsed by java.util.Date,
		// and the result is redisplayed as year-month-day and hours:minutes, dropping any seconds.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String date = sd.format(new java.util.Date(item.getDate().replace("-",
				"/")));
		holder.date.setText(date);
		// A thread id of 0 means no linked thread and hides the area; otherwise a new listener is
		// set on every bind, so a recycled row opens the thread of the message it now shows.
		if (item.getThreadID() == 0) {
			holder.gotoThread.setVisibility(View.GONE);
		} else {
			holder.gotoThread.setVisibility(View.VISIBLE);
			holder.gotoThread.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityJumpControl.getInstance(mActivity)
							.gotoThreadDetailActivity(item.getThreadID());
				}
			});
		}
		// The message body is treated as HTML, so its tags render as styled text rather than
		// appearing literally.
		Spanned spd = Html.fromHtml(item.getMessge());
		holder.message_client.setText(spd);
		// Only an isRead of 1 shows the marker; every other value hides it. Both branches set
		// visibility because a recycled row keeps its previous state.
		if (item.getIsRead() == 1) {
			holder.mIsRead.setVisibility(View.VISIBLE);
		} else {
			holder.mIsRead.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views found once per inflated row and carried on the row's tag.
	 */
	static class ViewHolder {
		public TextView username;
		public TextView date;
		public TextView message_client;
		public LinearLayout gotoThread;
		public LinearLayout gotoSend;
		public ImageView mIsRead;
	}
}
