/*
 * Fills legal-question rows using the inflater and items inherited from NormalAdapter. Each row
 * shows the title, a reward label, a solved badge, the reply count and the date.
 */
package com.dalnolia.knowledge.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.bbsEntity.BBSListItemEntity;

/**
 * 法律咨询列表 (行布局 zixun_list_item)
 */
public class FalvZixunListAdapter extends NormalAdapter<BBSListItemEntity> {
	public FalvZixunListAdapter(Activity con) {
		super(con);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zixun_list_item, null);
		}
		BBSListItemEntity item = items.get(position);
		((TextView) convertView.findViewById(R.id.zixun_content)).setText(item.getTitle());
		TextView isFree = (TextView) convertView.findViewById(R.id.zixun_isfree);
		String reward = item.getRewardMoneySum();
		// Null, empty or "0" counts as free. Otherwise, e.g. reward "50" with type "元", the label
		// reads "悬赏50元"; a null type adds nothing.
		if (TextUtils.isEmpty(reward) || "0".equals(reward)) {
			isFree.setText("免费");
		} else {
			isFree.setText("悬赏" + reward + (item.getRewardMoneyType() == null ? "" : item.getRewardMoneyType()));
		}
		TextView isSolve = (TextView) convertView.findViewById(R.id.isSolve);
		// Only status 0 is unsolved; any other value shows as solved, with the other background.
		if (item.getAdviceStatus() == 0) {
			isSolve.setText("未解决");
			isSolve.setBackgroundResource(R.drawable.shape_userrenzheng);
		} else {
			isSolve.setText("已解决");
			isSolve.setBackgroundResource(R.drawable.shape_userunrenzheng);
		}
		((TextView) convertView.findViewById(R.id.replyNum)).setText(item.getPostCount() + "");
		((TextView) convertView.findViewById(R.id.zixunTime)).setText(item.getPubDate());
		return convertView;
	}
}
