/*
 * Binds home-page hot threads to rows of a MyListView. setList replaces the backing HomeThreadList
 * and appendList adds a further page, and each then calls notifyDataSetChanged so the list
 * rebinds. getView reuses rows through a ViewHolder tag and always resets the thread image to a
 * placeholder first. It then fills in the title, the news source and a comment count, and greys
 * the title when ThreadHistoryDB has the thread recorded. An image URL is passed to the shared
 * ImageLoader depending on the user image setting and the Wi-Fi state, both read on each bind.
 */
package com.dalnolia.knowledge.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.db.biz.ThreadHistoryDB;
import com.dalnolia.knowledge.model.bbsEntity.HomeThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.utils.NetUtil;
import com.dalnolia.knowledge.widget.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 功能：为listview绑定数据
 */
public class HomeHotThreadListAdapter extends BaseAdapter{

    /**
     * Begins as a freshly constructed list; setList replaces it with a non-null list and
     * appendList grows it in place.
     */
    private HomeThreadList dataList=new HomeThreadList();

    LayoutInflater mInflater;
    Activity mActivity;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    MyListView mListView;

    /**
     * Queried per bound row for the title colour; opened in the constructor with the activity as
     * context.
     */
    ThreadHistoryDB db;

    public HomeHotThreadListAdapter(Activity mActivity,MyListView mListView) {
        this.mActivity=mActivity;
        mInflater=LayoutInflater.from(mActivity);
        this.mListView=mListView;
        // Shared image options: memory and disk caching, RGB_565 at 2 bytes per pixel, no
        // downscaling and EXIF ignored. resetViewBeforeLoading(false) keeps the placeholder set in
        // getView visible until the image arrives.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE)
                .resetViewBeforeLoading(false)
                .considerExifParams(false)
                .build();
        // Process-wide singleton of the image library, which needs its configuration set up before
        // displayImage is used.
        imageLoader=ImageLoader.getInstance();
        db=new ThreadHistoryDB(mActivity);
    }

    /**
     * 更新数据(普通方式加载列表数据)
     * @param mList
     */
    public void setList(HomeThreadList mList){
        // The list may be null here; an empty one is kept instead, so getCount reports 0 rows and
        // appendList adds to it.
        dataList=mList!=null?mList:new HomeThreadList();
        if(mList!=null){
            int mPageIndex=mList.getPageIndex();
            int mPageCount=mList.getPageCount();
        }
        notifyDataSetChanged();
    }

    /**
     * 更新数据(分页加载listView数据)
     * @param mList
     */
    public void appendList(HomeThreadList mList){
        // A null page, a null inner list or an empty page adds nothing, yet the list view is still
        // notified.
        if(mList!=null&&mList.getDataList()!=null&&mList.getDataList().size()>0){
            // New threads follow the existing ones, so a page of 10 appended to 30 rows fills
            // positions 30 to 39.
            dataList.getDataList().addAll(mList.getDataList());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports 0 rows when dataList is null.
        return dataList!=null?dataList.getCount():0;
    }

    @Override
    public Object getItem(int position) {
        // Reads through the list object's own accessor, while getView indexes getDataList()
        // directly, so both must agree on each position.
        return dataList.getObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so it names a row only within the current contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ThreadDetail_Base item=dataList.getDataList().get(position);
        ViewHolder holder=null;
        // Inflation and view lookup happen only when no recycled row is offered; the ViewHolder
        // kept as the tag lets later binds skip findViewById.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.home_hotlist_item1, null);
            holder.title=(TextView)convertView.findViewById(R.id.bbsTextItemTitle);
            holder.time=(TextView)convertView.findViewById(R.id.bbsTextItemView);
            holder.username=(TextView)convertView.findViewById(R.id.bbsTextItemAuthor);
            holder.thread_img=(ImageView)convertView.findViewById(R.id.ThreadImage);
            holder.postcount=(TextView)convertView.findViewById(R.id.bbsTextItemView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Set on every bind before anything else, so a recycled row never shows the previous
        // thread's image while a new one loads or when none is requested.
        holder.thread_img.setImageResource(R.drawable.bg_load_default);
        holder.title.setText(item.getTitle());
        // A failed history lookup is only logged. The title then keeps whatever colour the view
        // already had, and binding continues.
        try{
            // Both branches set a colour so that a recycled row never carries over the grey of a
            // recorded thread, or its absence.
            if(db.isThreadHistoryed(item.getThreadID())){
                holder.title.setTextColor(mActivity.getResources().getColor(R.color.textClickGray));
            }else{
                holder.title.setTextColor(mActivity.getResources().getColor(R.color.textBlack));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // The author line shows the item's news source.
        holder.username.setText(item.getNewSource());
        // Example: 7 posts show as "7评论".
        holder.postcount.setText(item.getPostCount()+"评论");
        boolean mIsShow= UserManager.getUserManager(mActivity).getUserSettingImage();
        // A null or empty URL hides the image view; otherwise it is made visible again, since a
        // recycled row may have hidden it.
        if(item.getImgURL()!=null&&!item.getImgURL().equals("")){
            holder.thread_img.setVisibility(View.VISIBLE);
            // With the setting true, the image loads only on Wi-Fi and the placeholder stays
            // otherwise; with it false, the image always loads.
            if(mIsShow){
                if(NetUtil.isWIFIConnection(mActivity)){
                    // The empty listener callbacks leave loading results entirely to the loader.
                    imageLoader.displayImage(item.getImgURL(), holder.thread_img, options,new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                        }
                    });
                }
            }else{
                imageLoader.displayImage(item.getImgURL(), holder.thread_img, options,new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                    }
                });
            }
        }else{
            holder.thread_img.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so rebinding only sets text, colour and image.
     */
    static class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView username;
        public TextView viewcount;
        public ImageView thread_img;
        public TextView postcount;
    }

}
