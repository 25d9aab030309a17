/*
 * Adapts an ImageThreadList for a list view in which each row shows a thread's title, its post
 * count and a picture loaded through the shared Universal Image Loader instance. setList replaces
 * the data and appendList extends it, and both redraw through notifyDataSetChanged. getView reuses
 * rows through ViewHolder tags, crops each loaded picture and sets the ImageView height so the
 * crop fills the screen-derived width at its own aspect ratio. The WiFi branch and the other
 * branch crop with different bands.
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
import com.dalnolia.knowledge.model.bbsEntity.ImageThreadList;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.utils.NetUtil;
import com.dalnolia.knowledge.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageThreadListAdapter extends BaseAdapter{
	
	 Activity mActivity;
	 private ImageThreadList dataList = new ImageThreadList();
	 LayoutInflater mInflater;
	 XListView mListView;
	//设置图片展示大小
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set in the constructor: cached in memory and on disk, RGB_565, not rescaled by the loader,
	 * so cropping works on the decoded size.
	 */
	protected DisplayImageOptions options;
	protected int   imgWidth=480;
	public ImageThreadListAdapter(Activity mActivity,XListView mListView)
	{
		this.mActivity=mActivity;
		mInflater=LayoutInflater.from(mActivity);
		options=new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.NONE)
		.resetViewBeforeLoading(false)
		.considerExifParams(false)
		.build();
		
		// Display width less 20 pixels, replacing the 480 default. A 1080-pixel screen gives 1060.
		imgWidth=this.mActivity.getWindowManager().getDefaultDisplay().getWidth()-20;
	}
	public void setList(ImageThreadList mList)
	{
		this.dataList =mList;
		if(mList!=null)
		{
			mList.getPageIndex();
			mList.getPageCount();
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Appends onto the list held from setList. A null or empty page changes nothing but still
	 * redraws.
	 */
	public void appendList(ImageThreadList mList)
	{
		if(mList!=null&& mList.getDataList() !=null &&mList.getDataList().size()>0)
		 {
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
		return position;
	}

	/**
	 * Child views looked up once per inflated row and stored in its tag for reuse.
	 */
	static class ViewHolder {
		public TextView username;
		public TextView title;
		public TextView time;
		public TextView postcount;
		public TextView viewcount;
		public ImageView thread_mark;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThreadDetail_Base item=dataList.getDataList().get(position);
		ViewHolder holder;
		if(convertView == null)
		{
			holder=new ViewHolder();
			convertView =mInflater.inflate(R.layout.image_list_item,null);
			holder.title = (TextView) convertView.findViewById(R.id.imageThread_title);
			holder.thread_mark = (ImageView) convertView.findViewById(R.id.imageListItem);
			holder.viewcount = (TextView)convertView.findViewById(R.id.imageThread_click);
			convertView.setTag(holder);
		}else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// Recycled rows still hold the old picture and the options do not reset the view, so the
		// placeholder is set here before loading.
		holder.thread_mark.setImageResource(R.drawable.bg_load_default);
		holder.title.setText(item.getTitle());
		holder.viewcount.setText(item.getPostCount() + "跟帖");
		// The image setting being on limits loading to WiFi. When it is off, pictures load on any
		// connection.
		boolean  mIsShow=UserManager.getUserManager(mActivity).getUserSettingImage();
		if(mIsShow)
		{
			if(NetUtil.isWIFIConnection(mActivity))
			{
				imageLoader.displayImage(
					item.getImgURL(),
						holder.thread_mark,
						options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								
							}
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ImageView cImageView=(ImageView)view;
								if(loadedImage!=null)
								{
									Bitmap bitmap=null;
									// WiFi crop: taller than 450 keeps rows 30 to 439 (410 high),
									// taller than 210 keeps rows 30 to 189 (160 high), and shorter
									// pictures are copied whole. Each band fits the smallest
									// height that selects it.
									if(loadedImage.getHeight()>450)
									{
										bitmap = Bitmap.createBitmap(loadedImage,0,30,loadedImage.getWidth(),410);
									}
									else if(loadedImage.getHeight()>210)
									{
										bitmap = Bitmap.createBitmap(loadedImage,0,30,loadedImage.getWidth(),160);
									}
									else{
										bitmap=Bitmap.createBitmap(loadedImage,0,0,loadedImage.getWidth(),loadedImage.getHeight());
									}
									// Keeps the crop's ratio at imgWidth using integer division.
									// For example, 800x600 crops to 800x410, and with imgWidth
									// 1060 this gives 1060*410/800 = 543.
									int  realHeight=imgWidth*bitmap.getHeight()/bitmap.getWidth();
									cImageView.getLayoutParams().height = realHeight;
									cImageView.setImageBitmap(bitmap);
								}
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view){
								
							}
							
						});	
			}	
		}
		else
		{
			imageLoader.displayImage(
				item.getImgURL(),
				holder.thread_mark,
				options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}
					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						
					}
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						
						ImageView cImageView=(ImageView)view;
						
						if(loadedImage!=null)
						{
							Bitmap bitmap=null;
							// This branch crops differently from the WiFi branch. It takes 350
							// rows from row 60 above 450, or 180 rows from row 30 above 210, so a
							// 300-high picture keeps 180 rows.
							if(loadedImage.getHeight()>450)
							{
								bitmap = Bitmap.createBitmap(loadedImage,0,60,loadedImage.getWidth(),350);
							}
							else if(loadedImage.getHeight()>210)
							{
								bitmap = Bitmap.createBitmap(loadedImage,0,30,loadedImage.getWidth(),180);
							}
							else{
								bitmap=Bitmap.createBitmap(loadedImage,0,0,loadedImage.getWidth(),loadedImage.getHeight());
							}
							int  realHeight=imgWidth*bitmap.getHeight()/bitmap.getWidth();
							cImageView.getLayoutParams().height = realHeight;
							cImageView.setImageBitmap(bitmap);
						}
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view){
						
					}
					
				});	
		}
	
		return convertView;
	}
}
