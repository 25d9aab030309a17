/*
 * Drives a paging bar with first, previous, next, refresh and last buttons for a listable object.
 * The constructor finds the bar inside the owner activity and attaches the listeners. setListable
 * must be called before any click, because the listeners and setStatus all read mObject. Each
 * click sets the target page on mObject, which is cast to PostWebContent, puts it in a Bundle
 * under "post", sends it through the controller and shows the progress dialog. setStatus enables
 * the buttons by comparing the current page with the page count.
 */
package com.dalnolia.knowledge.commontools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.dalnolia.knowledge.R;

/**
 * 列表导航条
 * 包含首页、上一页、下一页、刷新、末页
 * 
 */
public class NavigateEndTool
{
    protected Activity mOwner = null;           //本界面的对象
    protected Button mFirst = null;             //首页
    protected Button mPrevious = null;          //上页
    protected Button mNext = null;              //下页
    protected Button mRefButton = null;         //刷新
    protected Button mEnd = null;               //末页
    protected IListableObject mObject = null;   //要显示的数据列表
    /**
     * Receives each page request through sendRequest with a request code, the data Bundle and the
     * owner activity.
     */
    BaseController mControl = null;             //通知界面
    protected View view = null;                 //包含本控件的View
    private AlertProgressDialog mDialog;
   /**
    * 构造函数
    * @param owner 本对象
    * @param navigateID 导航条的ID
    */
    public NavigateEndTool(Activity owner,
                           int navigateID,
                           BaseController control,
                           AlertProgressDialog progressDialog)

    {
        mOwner = owner;
        // navigateID must name a view in the owner's current layout that contains the five button
        // ids used in initButton.
        view = mOwner.findViewById(navigateID);
        mControl = control;
        mDialog = progressDialog;
        initButton();
        initEventListener();
    }

    public void setListable(IListableObject object)
    {
        mObject = object;
        setStatus();
    }

    protected void initButton()
    {
        mFirst = (Button)view.findViewById(R.id.firstEndButton);
        mPrevious = (Button)view.findViewById(R.id.preEndButton);
        mNext = (Button)view.findViewById(R.id.nextEndButton);
        mRefButton = (Button)view.findViewById(R.id.refreshEndButton);
        mEnd = (Button)view.findViewById(R.id.endButton);
    }

    protected void initEventListener()
    {
        mFirst.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The request itself is built from mObject, whose page becomes 1 in
                // sendControlEnum.
                IListableObject first = mObject.getNewObject();
                first.setCurrPage(1);
                sendControlEnum(1);
            }
        });
        mPrevious.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                IListableObject pre = mObject.getNewObject();
                pre.setCurrPage(mObject.getCurrentPage() - 1);
                // For example, current page 3 sends page 2; setStatus disables this button on page
                // 1.
                sendControlEnum(mObject.getCurrentPage() - 1);
            }
        });
        mNext.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                IListableObject next = mObject.getNewObject();
                next.setCurrPage(mObject.getCurrentPage() + 1);
                // For example, page 3 of 5 sends page 4; setStatus disables this button once the
                // current page reaches the page count.
                sendControlEnum(mObject.getCurrentPage() + 1);
            }
        });
        mRefButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	IListableObject ref = mObject.getNewObject();
                ref.setCurrPage(mObject.getCurrentPage());
                // Refresh keeps the current page but goes out with request code 100304 instead of
                // 100301.
                sendRefControlEnum(mObject.getCurrentPage());
               
            }
        });
        mEnd.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	IListableObject end = mObject.getNewObject();
                end.setCurrPage(mObject.getPageCount());
                // Jumps straight to the last page, using the page count reported by mObject.
                sendControlEnum(mObject.getPageCount());
            }
        });

    }
    
    private void sendControlEnum(int page)
    {
    	Bundle data = new Bundle();
		// mObject must be a PostWebContent or a ClassCastException is thrown; the page is written
		// into the shared object before it is serialized, so it stays changed even if the request
		// later fails.
		PostWebContent mContent = (PostWebContent) mObject;
		mContent.setCurrPage(page);
		data.putSerializable("post", mContent);
		mControl.sendRequest(100301,
				data, mOwner);
		mDialog.showProgress();
    }
    
    private void sendRefControlEnum(int page)
    {
    	Bundle data = new Bundle();
		PostWebContent mContent = (PostWebContent) mObject;
		mContent.setCurrPage(page);
		data.putSerializable("post", mContent);
		mControl.sendRequest(100304,
				data, mOwner);
		mDialog.showProgress();
    }
    protected void setStatus()
    {
        // For example, on page 1 of 5 first and previous are disabled while next and last are
        // enabled; on page 5 of 5 next is disabled but last stays enabled. Refresh is never
        // disabled.
        mFirst.setEnabled(mObject.getCurrentPage() > 1);
        mPrevious.setEnabled(mObject.getCurrentPage() > 1);
        mNext.setEnabled(mObject.getCurrentPage() < mObject.getPageCount());
        mEnd.setEnabled(mObject.getPageCount() > 1);
    }
    /**
     * 是否显示
     * @param value
     */
    public void isVisible(boolean value){
    	// This can only hide the bar; passing true leaves the visibility as it is.
    	if(!value){
    		view.setVisibility(View.GONE);
    	}
    }
}
