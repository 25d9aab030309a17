/*
 * Shows comment rows from the list passed to the constructor. The adapter keeps that list object
 * itself, so changes the owner makes to it appear after notifyDataSetChanged. Each row shows an
 * avatar, the author, the date, the body and a like/comment count line.
 */
package com.dalnolia.knowledge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.CommentEntity.CommentListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论详情: 第 0 行为被评论的回复, 其后为评论
 */
public class CommentListAdapter extends BaseAdapter {
	private List<CommentListEntity> cleList;
	private LayoutInflater mInflater;

	public CommentListAdapter(Context context, List<CommentListEntity> cleList) {
		this.cleList = cleList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cleList.size();
	}

	@Override
	public Object getItem(int position) {
		return cleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_comment_list, null);
		}
		CommentListEntity item = cleList.get(position);
		ImageView face = (ImageView) convertView.findViewById(R.id.comment_face);
		// Reset to the default icon first so that a recycled row does not keep the previous
		// comment's avatar while loading, or when this comment has no face URL.
		face.setImageResource(R.drawable.icon);
		if (!TextUtils.isEmpty(item.getFace())) {
			ImageLoader.getInstance().displayImage(item.getFace(), face);
		}
		((TextView) convertView.findViewById(R.id.comment_author)).setText(item.getPostAuthor());
		((TextView) convertView.findViewById(R.id.comment_date)).setText(item.getPostDate());
		((TextView) convertView.findViewById(R.id.comment_body)).setText(item.getBody());
		((TextView) convertView.findViewById(R.id.comment_count)).setText(
				"赞 " + item.getDigNum() + "    评论 " + item.getCommentNum());
		return convertView;
	}
}
