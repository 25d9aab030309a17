/*
 * Binds a paged list of forum threads to list rows. setList replaces the backing ForumThreadList
 * and appendList adds the next page's items to it, and each then calls notifyDataSetChanged so the
 * list view asks again for getCount and getView. For each row, getView reuses a recycled view
 * through its ViewHolder tag and fills in the title, the author and a click/reply count line. It
 * greys the title when ThreadHistoryDB has the thread's ID recorded, and passes any image URL to
 * the shared ImageLoader with options built once in the constructor. Whether a row's image is
 * requested depends on the user image setting and on the Wi-Fi state, both read again on every
 * bind.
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
import com.dalnolia.knowledge.model.bbsEntity.ForumThreadList;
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
public class ForumThreadListAdapter extends BaseAdapter{

    /**
     * Starts as a freshly constructed list so the adapter has a list object before setList is
     * first called; setList later replaces it and appendList grows it in place.
     */
    private ForumThreadList dataList=new ForumThreadList();

    LayoutInflater mInflater;
    Activity mActivity;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    XListView mListView;

    /**
     * Asked once per bound row whether the thread has been recorded, to choose the title colour;
     * opened in the constructor with the activity as context.
     */
    ThreadHistoryDB db;

    public ForumThreadListAdapter(Activity mActivity,XListView mListView) {
        this.mActivity=mActivity;
        mInflater=LayoutInflater.from(mActivity);
        // Options shared by every image request. Results are cached in memory and on disk and
        // decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), with no downscaling
        // and EXIF orientation ignored. With resetViewBeforeLoading(false) the view keeps its
        // current drawable while loading, so the placeholder set in getView stays until the image
        // arrives.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE)
                .resetViewBeforeLoading(false)
                .considerExifParams(false)
                .build();
        // Process-wide singleton of the image library, which must have been initialised with a
        // configuration before displayImage is used.
        imageLoader=ImageLoader.getInstance();

        db=new ThreadHistoryDB(mActivity);
    }

    /**
     * 更新数据(普通方式加载列表数据)
     * @param mList
     */
    public void setList(ForumThreadList mList){
        // The caller's object is kept by reference, so the rows shown follow whatever that object
        // holds.
        dataList=mList;
        if(mList!=null){
            int mPageIndex=mList.getPageIndex();
            int mPageCount=mList.getPageCount();
        }
        // Makes the list view call getCount again and rebind the visible rows through getView.
        notifyDataSetChanged();
    }

    /**
     * 更新数据(分页加载listView数据)
     * @param mList
     */
    public void appendList(ForumThreadList mList){
        // A null page, a page with a null list or an empty page adds nothing, but the list view is
        // still notified.
        if(mList!=null&&mList.getDataList()!=null&&mList.getDataList().size()>0){
            // Items go to the end in page order and existing positions keep their items, so a page
            // of 20 appended to 40 rows fills positions 40 to 59. This relies on the current list
            // and its getDataList() being non-null.
            dataList.getDataList().addAll(mList.getDataList());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count comes from the list object's own getCount, while getView indexes getDataList()
        // directly, so the two must agree for every position the list view asks for.
        return dataList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return dataList.getObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an id identifies a row only within the current
        // contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ThreadDetail_Base item=dataList.getDataList().get(position);
        ViewHolder holder=null;
        // convertView is null only when the list view has no recycled row to offer. The layout is
        // then inflated once, and its child views are cached in a ViewHolder stored as the view's
        // tag, so later binds skip findViewById.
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
        holder.title.setText(item.getTitle());
        // Both branches set a colour because a recycled view may come from a row in the other
        // state. Recorded threads get textClickGray and others get textBlack.
        if(db.isThreadHistoryed(item.getThreadID())){
            holder.title.setTextColor(mActivity.getResources().getColor(R.color.textClickGray));
        }else{
            holder.title.setTextColor(mActivity.getResources().getColor(R.color.textBlack));
        }
        holder.username.setText(item.getAuthorName());
        // Example: 120 views and 5 replies give "点击:120    回复:5", with four spaces between the two
        // parts.
        holder.postcount.setText("点击:"+item.getViewCount()+"    回复:"+item.getPostCount());
        // Read on each bind, so a change to the setting shows as rows are rebound, without
        // rebuilding the adapter.
        boolean mIsShow= UserManager.getUserManager(mActivity).getUserSettingImage();
        // A null or empty URL hides the image view. Otherwise the view is shown with the default
        // placeholder first, because a recycled view may still hold another thread's image.
        if(item.getImgURL()!=null&&!item.getImgURL().equals("")){
            holder.thread_img.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.bg_load_default));
            holder.thread_img.setVisibility(View.VISIBLE);
            // With the setting true, the image is requested only on a Wi-Fi connection and the
            // placeholder stays otherwise; with it false, the image is always requested.
            if(mIsShow){
                if(NetUtil.isWIFIConnection(mActivity)){
                    // The listener's callbacks are empty, so a load's start, failure or completion
                    // does nothing beyond what the loader itself draws into the view.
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
     * Caches a row's child views so each rebind only sets text, colour and image.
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
