/*
 * Binds a paged list of friends to list rows. setList replaces the backing FriendList and
 * appendList adds the next page's friends to it, and each then calls notifyDataSetChanged so the
 * list view asks again for getCount and getView. For each row, getView reuses a recycled view
 * through its ViewHolder tag and fills in the name, a points line and a gender icon. It also
 * passes any avatar URL to the shared ImageLoader with options built once in the constructor.
 * Whether an avatar is requested depends on the user image setting and on the Wi-Fi state, both
 * read again on every bind.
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
import com.dalnolia.knowledge.model.userEntity.Friend;
import com.dalnolia.knowledge.model.userEntity.FriendList;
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
public class FriendListAdapter extends BaseAdapter{

    /**
     * Starts as a freshly constructed list so the adapter has a list object before setList is
     * called; setList later replaces it and appendList grows it in place.
     */
    private FriendList dataList=new FriendList();

    LayoutInflater mInflater;
    Activity mActivity;

    DisplayImageOptions options;
    ImageLoader imageLoader;

    XListView mListView;

    public FriendListAdapter(Activity mActivity,XListView mListView) {
        this.mActivity=mActivity;
        mInflater=LayoutInflater.from(mActivity);
        // Shared image options: memory and disk caching, RGB_565 decoding at 2 bytes per pixel, no
        // downscaling and EXIF ignored. With resetViewBeforeLoading(false) the view keeps its
        // current drawable until the new avatar arrives.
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
    }

    /**
     * 更新数据(普通方式加载列表数据)
     * @param mList
     */
    public void setList(FriendList mList){
        // The caller's object is kept by reference, so later appendList calls add into it.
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
    public void appendList(FriendList mList){
        // A null page, a null inner list or an empty page adds nothing, but the list view is still
        // notified.
        if(mList!=null&&mList.getDataList()!=null&&mList.getDataList().size()>0){
            // New friends go after the existing ones, so a page of 20 appended to 20 rows fills
            // positions 20 to 39. This needs the current list and its getDataList() to be
            // non-null.
            dataList.getDataList().addAll(mList.getDataList());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // getView indexes getDataList() directly, so this count must not exceed that list's size.
        return dataList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return dataList.getObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so it identifies a row only within the current contents.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Friend item=dataList.getDataList().get(position);
        ViewHolder holder=null;
        // Only when no recycled row is offered is the layout inflated and its children cached in a
        // ViewHolder kept as the tag; later binds read the holder back.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.myfriend_list_item, null);
            holder.userface=(ImageView)convertView.findViewById(R.id.friend_listitem_userface);
            holder.name=(TextView)convertView.findViewById(R.id.friend_listitem_name);
            holder.salt=(TextView)convertView.findViewById(R.id.friend_listitem_salt);
            holder.sex=(ImageView)convertView.findViewById(R.id.friend_listitem_gender);
            holder.sendmsg=(TextView)convertView.findViewById(R.id.friend_listitem_send);
            holder.userface=(ImageView)convertView.findViewById(R.id.friend_listitem_userface);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.name.setText(item.getUserName());
        // Example: a salt of 35 shows "工分：35", using a full-width colon.
        holder.salt.setText("工分："+item.getSalt());
        // Only the value 1 selects the woman icon, and any other value, such as 0 or 2, shows the
        // man icon. The icon is set as the background in both branches so a recycled row never
        // keeps the previous friend's icon.
        if(item.getSex()==1){
            holder.sex.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.user_gender_woman));
        }else{
            holder.sex.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.user_gender_man));
        }
        // Read on every bind, so a change to the setting applies as rows are rebound.
        boolean mIsShow=UserManager.getUserManager(mActivity).getUserSettingImage();
        // A null or empty icon URL hides the avatar view; otherwise the view is made visible
        // again, since a recycled row may have hidden it.
        if(item.getUserIcon()!=null&&!item.getUserIcon().equals("")){
            holder.userface.setVisibility(View.VISIBLE);
            // With the setting true, the avatar is requested only on Wi-Fi, and without Wi-Fi the
            // view keeps whatever drawable it already holds; with the setting false, it is always
            // requested.
            if(mIsShow){
                if(NetUtil.isWIFIConnection(mActivity)){
                    // The empty listener callbacks leave loading results entirely to the loader.
                    imageLoader.displayImage(item.getUserIcon(), holder.userface, options,new SimpleImageLoadingListener() {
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
                imageLoader.displayImage(item.getUserIcon(), holder.userface, options,new SimpleImageLoadingListener() {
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
            holder.userface.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so a rebind only sets text, icons and the avatar.
     */
    static class ViewHolder {
        public ImageView userface;
        public TextView name;
        public TextView salt;
        public ImageView sex;
        public TextView sendmsg;
    }

}
