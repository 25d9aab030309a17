package com.dalnolia.knowledge.commontools;

import android.app.Activity;
import android.widget.TextView;

import com.dalnolia.knowledge.R;

/*******************************************************************************
 * 捧腹模块列表项
 ******************************************************************************/
public class PengfuListHolder  extends AppendableListHolder
{
    private TextView vt = null; //标题
    private TextView va = null; //作者
    private TextView vtime = null; //日期
    private TextView vc = null; //内容
    public PengfuListHolder(Activity owner, IListableObject object)
    {
        super(owner, object);
        vt = (TextView)mView.findViewById(R.id.tv_contant_title);
        va = (TextView)mView.findViewById(R.id.tv_contant_username);
        vtime = (TextView)mView.findViewById(R.id.tv_contant_time);
        vc = (TextView)mView.findViewById(R.id.tv_joke_contents);
    }

    @Override
    protected int initLayout()
    {
        return R.layout.fengfu_list_item;
    }

    @Override
    protected void fillItem(int index)
    {
    	HumorItem item = (HumorItem)mObject.getObject(index);
        vt.setText(item.getTitle());
        va.setText(item.getAuthorName());
        vtime.setText(item.getPublishDate());
        vc.setText(item.getIntor());
    }
}
