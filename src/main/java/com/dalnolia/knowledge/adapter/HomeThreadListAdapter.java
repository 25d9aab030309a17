/*
 * Binds a paged list of threads to rows of an XListView. setList replaces the backing
 * HomeThreadList and appendList adds a further page, and each then calls notifyDataSetChanged so
 * the list rebinds. getView reuses rows through a ViewHolder tag, resets the thread image to a
 * placeholder, and fills in the title, the author name and a comment count. It greys the title
 * when ThreadHistoryDB has the thread recorded. An image URL is passed to the shared ImageLoader
 * depending on the user image setting and the Wi-Fi state, both read on every bind.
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
import com.dalnolia.knowledge.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 功能：为listview绑定数据
 */
public class HomeThreadListAdapter extends BaseAdapter{

    /**
     * Begins as a freshly constructed list so the adapter holds a list object before the first
     * setList.
     */
    private HomeThreadList dataList=new HomeThreadList();

    LayoutInflater mInflater;
    Activity mActivity;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    XListView mListView;

    /**
     * Queried once per bound row to choose the title colour; opened in the constructor with the
     * activity as context.
     */
    ThreadHistoryDB db;

    public HomeThreadListAdapter(Activity mActivity,XListView mListView) {
        this.mActivity=mActivity;
        mInflater=LayoutInflater.from(mActivity);
        // Options shared by every image request: memory and disk caching, RGB_565 decoding at 2
        // bytes per pixel, no downscaling and EXIF orientation ignored. With
        // resetViewBeforeLoading(false) the placeholder set in getView stays until the image
        // arrives.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE)
                .resetViewBeforeLoading(false)
                .considerExifParams(false)
                .build();
        // Process-wide singleton of the image library, which must be initialised with a
        // configuration before displayImage is used.
        imageLoader=ImageLoader.getInstance();

        db=new ThreadHistoryDB(mActivity);
    }

    /**
     * 更新数据(普通方式加载列表数据)
     * @param mList
     */
    public void setList(HomeThreadList mList){
        // Kept by reference, so later appendList calls add into the caller's object.
        dataList=mList;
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
        // A null page, a null inner list or an empty page adds nothing, but the list view is still
        // notified.
        if(mList!=null&&mList.getDataList()!=null&&mList.getDataList().size()>0){
            // Threads are appended in page order, so a page of 15 appended to 15 rows fills
            // positions 15 to 29. This needs the current list and its getDataList() to be
            // non-null.
            dataList.getDataList().addAll(mList.getDataList());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // getView indexes getDataList() directly, so this count must match that list's size.
        return dataList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return dataList.getObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the id, so it identifies a row only within the current
        // contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ThreadDetail_Base item=dataList.getDataList().get(position);
        ViewHolder holder=null;
        // A fresh layout is inflated only when there is no recycled row, and its children are
        // cached in a ViewHolder stored as the tag.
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
        // Reset on every bind so a recycled row never shows the previous thread's image while the
        // new one loads or when none is requested.
        holder.thread_img.setImageResource(R.drawable.bg_load_default);
        holder.title.setText(item.getTitle());
        // Both branches set a colour because a recycled view may come from a row in the other
        // state. Recorded threads turn textClickGray and others textBlack.
        if(db.isThreadHistoryed(item.getThreadID())){
            holder.title.setTextColor(mActivity.getResources().getColor(R.color.textClickGray));
        }else{
            holder.title.setTextColor(mActivity.getResources().getColor(R.color.textBlack));
        }
        holder.username.setText(item.getAuthorName());
        // Example: 12 posts show as "12评论".
        holder.postcount.setText(item.getPostCount()+"评论");
        // Read on each bind, so a change to the setting applies as rows are rebound.
        boolean mIsShow=UserManager.getUserManager(mActivity).getUserSettingImage();
        // A null or empty URL hides the image view; otherwise it is made visible again, since a
        // recycled row may have hidden it.
        if(item.getImgURL()!=null&&!item.getImgURL().equals("")){
            holder.thread_img.setVisibility(View.VISIBLE);
            // With the setting true, the image is requested only on Wi-Fi and the placeholder
            // stays otherwise; with it false, it is always requested.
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
     * Caches a row's child views so a rebind only sets text, colour and image.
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
