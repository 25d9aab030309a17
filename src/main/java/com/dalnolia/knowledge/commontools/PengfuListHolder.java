/*
 * Row holder for humor list items: initLayout supplies the row layout, and the constructor looks
 * up four text views in mView after the superclass constructor returns. fillItem copies the title,
 * author, date and intro of the item at the given index into those views.
 */
package com.dalnolia.knowledge.commontools;

import android.app.Activity;
import android.widget.TextView;

import com.dalnolia.knowledge.R;

/*******************************************************************************
 * 捧腹模块列表项
 ******************************************************************************/
public class PengfuListHolder  extends AppendableListHolder
{
    private TextView titleView = null; //标题
    private TextView authorView = null; //作者
    private TextView timeView = null; //日期
    private TextView contentView = null; //内容
    public PengfuListHolder(Activity owner, IListableObject object)
    {
        super(owner, object);
        titleView = (TextView)mView.findViewById(R.id.tv_contant_title);
        authorView = (TextView)mView.findViewById(R.id.tv_contant_username);
        timeView = (TextView)mView.findViewById(R.id.tv_contant_time);
        contentView = (TextView)mView.findViewById(R.id.tv_joke_contents);
    }

    @Override
    protected int initLayout()
    {
        return R.layout.fengfu_list_item;
    }

    @Override
    protected void fillItem(int index)
    {
    	// The element at index must be a HumorItem, otherwise a ClassCastException is thrown.
    	HumorItem item = (HumorItem)mObject.getObject(index);
        titleView.setText(item.getTitle());
        authorView.setText(item.getAuthorName());
        timeView.setText(item.getPublishDate());
        contentView.setText(item.getIntor());
    }
}
