/*
 * Renders consultation entries from NormalAdapter's item list, one row per entry with its subject,
 * a solved or unsolved label, the reply count and the post date. Items arrive through the
 * inherited AddItems and ClearData, and rows are recycled through a holder in the view's tag.
 */
package com.dalnolia.knowledge.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.bbsEntity.BBSMyConsultEntity;

public class MyConsultListAdapter extends NormalAdapter<BBSMyConsultEntity> {
	public MyConsultListAdapter(Activity con) {
		super(con);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zixun_list_item, null);
			holder = new ViewHolder();
			holder.contentView = (TextView) convertView.findViewById(R.id.zixun_content);
			holder.isFreeView = (TextView) convertView.findViewById(R.id.zixun_isfree);
			holder.isSolveView = (TextView) convertView.findViewById(R.id.isSolve);
			holder.replyCountView = (TextView) convertView.findViewById(R.id.replyNum);
			holder.zixunTimeView = (TextView) convertView.findViewById(R.id.zixunTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Read from the inherited list, whose size is what the list view uses for positions.
		BBSMyConsultEntity item = items.get(position);
		int isSolve=item.getAdviceStatus();
		holder.contentView.setText(item.getSubject());
		// The free label is hidden on every row regardless of the entry.
		holder.isFreeView.setVisibility(View.GONE);
		// A status of 0 gets the "未解决" label and one background; any other value gets "已解决" and
		// the other. Both text and background are set each time because rows are recycled.
		if(isSolve==0){
			holder.isSolveView.setText("未解决");
			holder.isSolveView.setBackgroundResource(R.drawable.shape_userrenzheng);
		}else{
			holder.isSolveView.setText("已解决");
			holder.isSolveView.setBackgroundResource(R.drawable.shape_userunrenzheng);
		}
		// Appending "" turns the count into text, so the CharSequence overload of setText runs
		// instead of the int overload, which expects a resource id.
		holder.replyCountView.setText(item.getTotalreplies()+"");
		holder.zixunTimeView.setText(item.getPostDate());

		return convertView;
	}

	/**
	 * Row child views found once when the row is inflated.
	 */
	public class ViewHolder {
		TextView contentView;
		TextView isFreeView;
		TextView isSolveView;
		TextView replyCountView;
		TextView zixunTimeView;
	}
}
