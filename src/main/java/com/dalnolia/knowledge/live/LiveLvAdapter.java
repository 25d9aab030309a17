/*
 * Turns the activity's HomeThreadList into list rows: row 0 uses a head summary layout with a
 * fixed label before its date, and every other row uses a plain item layout. Each row shows title,
 * summary and date, and greys the title if the thread is in the history database. When the thread
 * has an image URL, the image is shown through Universal Image Loader, depending on the user's
 * image setting and the Wi-Fi state. setList swaps the whole backing list and appendList adds to
 * it, and each one then calls notifyDataSetChanged.
 */
package com.dalnolia.knowledge.live;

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

public class LiveLvAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 until setList is called.
     */
    private HomeThreadList dataList = new HomeThreadList();
    LayoutInflater mInflater;
    Activity mActivity;
    MyListView mListView;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    ThreadHistoryDB db;

    public LiveLvAdapter(Activity mActivity, MyListView mListView) {
        this.mActivity = mActivity;
        this.mInflater = LayoutInflater.from(mActivity);
        this.mListView = mListView;
        // Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and
        // not scaled.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                .resetViewBeforeLoading(false).considerExifParams(false).build();
        imageLoader = ImageLoader.getInstance();
        // Used in getView to choose each title's colour.
        db = new ThreadHistoryDB(mActivity);
    }

    public void setList(HomeThreadList mList) {
        // A null argument is replaced with an empty list, so getCount and getView never see null
        // here.
        this.dataList = mList != null ? mList : new HomeThreadList();
        if (mList != null) {
            mList.getPageIndex();
            mList.getPageCount();
        }
        notifyDataSetChanged();
    }

    public void appendList(HomeThreadList mList) {
        if (mList != null && mList.getDataList() != null && mList.getDataList().size() > 0) {
            // Adds into the object last given to setList, so the caller's HomeThreadList grows
            // too.
            this.dataList.getDataList().addAll(mList.getDataList());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return dataList.getObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 0 is whatever entry the activity put first, normally the head item from its image
        // list.
        ThreadDetail_Base item = dataList.getDataList().get(position);
        ViewHolder holder = new ViewHolder();
        // A new view is inflated on every call and convertView is not reused, so the head layout
        // never ends up in an ordinary row.
        if (position == 0) {
            convertView = mInflater.inflate(R.layout.activity_live_head_summary, null);
        } else {
            convertView = mInflater.inflate(R.layout.activity_listview_live_item_word, null);
        }
        holder.tv_live_title = (TextView) convertView.findViewById(R.id.tv_live_title);
        holder.tv_live_time = (TextView) convertView.findViewById(R.id.tv_live_time);
        holder.iv_live = (ImageView) convertView.findViewById(R.id.iv_live);
        holder.tv_live_summary = (TextView) convertView.findViewById(R.id.tv_live_summary);

        // 给控件值
        holder.iv_live.setImageResource(R.drawable.bg_load_default);

        holder.tv_live_title.setText(item.getTitle());
        holder.tv_live_summary.setText(item.getSummary());
        if (position == 0) {
            // 第一条置顶的是法律常识
            holder.tv_live_time.setText("法律常识       " + item.getPubDate());
        } else {
            holder.tv_live_time.setText("  " + item.getPubDate());
        }

        // 标题颜色
        try {
            // One database lookup per row; if it throws, the title keeps the layout's own colour.
            if (db.isThreadHistoryed(item.getThreadID())) {
                holder.tv_live_title.setTextColor(mActivity.getResources().getColor(
                        R.color.textClickGray));
            } else {
                holder.tv_live_title.setTextColor(mActivity.getResources().getColor(
                        R.color.textBlack));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 判断是否显示有图模式
        boolean mIsShow = UserManager.getUserManager(mActivity).getUserSettingImage();
        // A null or empty URL hides the image view entirely.
        if (item.getImgURL() != null && !item.getImgURL().equals("")) {
            holder.iv_live.setVisibility(View.VISIBLE);
            // With the setting true, the image is fetched only on Wi-Fi and the placeholder stays
            // otherwise; with it false, the image is fetched on any network.
            if (mIsShow) {
                if (NetUtil.isWIFIConnection(mActivity)) {
                    imageLoader.displayImage(item.getImgURL(), holder.iv_live, options,
                            new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                        Bitmap loadedImage) {
                                }
                            });
                }
            } else {
                imageLoader.displayImage(item.getImgURL(), holder.iv_live, options,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage) {
                            }
                        });
            }
        } else {
            holder.iv_live.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Filled fresh in each getView call and not attached to the view, so it only groups the four
     * lookups.
     */
    static class ViewHolder {
        public TextView tv_live_title;
        public TextView tv_live_time;
        public TextView tv_live_summary;
        public ImageView iv_live;
    }

}
