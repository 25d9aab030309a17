/*
 * Feeds a list view with rows built from an ImageThreadList, each showing a title, a post count,
 * an audio marker and a picture loaded through the shared Universal Image Loader instance. The
 * constructor sets the display options and the target image width once. setList swaps in a new
 * list and appendList adds a page onto the current one, and both end in notifyDataSetChanged so
 * the list redraws. getView reuses rows through ViewHolder tags, crops each loaded picture and
 * sizes its ImageView so the crop keeps its aspect ratio at that width.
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

public class ImageJiangwuAdapter extends BaseAdapter{
	
	 Activity mActivity;
	 private ImageThreadList dataList = new ImageThreadList();
	 LayoutInflater mInflater;
	 XListView mListView;
	//设置图片展示大小
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in the constructor with memory and disk caching, RGB_565 bitmaps and no scaling by the
	 * loader, so onLoadingComplete gets the picture at its decoded size and does its own cropping.
	 */
	protected DisplayImageOptions options;
	protected int   imgWidth=480;
	public ImageJiangwuAdapter(Activity mActivity,XListView mListView)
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
		
		// Replaces the 480 default with the display width less 20 pixels, so a 720-pixel screen
		// gives 700.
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
	 * Adds the page's items onto the list already held, so a list must have been set first. A null
	 * or empty page only triggers a redraw.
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
	 * Caches the row's child views, found once at inflation and kept in the row's tag so recycled
	 * rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView username;
		public TextView title;
		public TextView time;
		public TextView postcount;
		public TextView viewcount;
		public ImageView thread_mark;
		public ImageView thread_audio;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ThreadDetail_Base item=dataList.getDataList().get(position);
		ViewHolder holder;
		if(convertView == null)
		{
			holder=new ViewHolder();
			convertView =mInflater.inflate(R.layout.image_jiangwu_item,null);
			holder.title = (TextView) convertView.findViewById(R.id.imageThread_title);
			holder.thread_mark = (ImageView) convertView.findViewById(R.id.imageListItem);
			holder.viewcount = (TextView)convertView.findViewById(R.id.imageThread_click);
			holder.thread_audio = (ImageView)convertView.findViewById(R.id.jiangwu_audio);
			convertView.setTag(holder);
		}else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// Puts the placeholder back first because a recycled row still shows the previous item's
		// picture and the options leave resetViewBeforeLoading off.
		holder.thread_mark.setImageResource(R.drawable.bg_load_default);
		holder.title.setText(item.getTitle());
		holder.viewcount.setText(item.getPostCount() + "跟帖");
		// An empty audio id hides the icon and any other value shows it. Both cases are set
		// because the row may be reused.
		if(item.getPhaudioidID().equals("")){
			holder.thread_audio.setVisibility(View.GONE);
		}else{
			holder.thread_audio.setVisibility(View.VISIBLE);
		}
		// With the user's image setting on, pictures load only over WiFi and the row otherwise
		// keeps the placeholder. With it off, the else branch loads on any connection.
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
									// Crops before sizing. A picture taller than 450 keeps 350
									// rows from row 60, one taller than 210 keeps 180 rows from
									// row 30, and a shorter one is copied whole. Each band fits
									// inside the smallest height that selects it: 60 + 350 = 410 ≤
									// 451.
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
									// Integer height that keeps the crop's aspect ratio at
									// imgWidth. A 600x500 picture is cropped to 600x350, and with
									// imgWidth 700 this gives 700*350/600 = 408.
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
			
		}else
		{
		// Same crop and sizing as the WiFi branch, with no network check.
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
