/*
 * Fills lawyer list rows from LayerBean items, using the inflater, items and context fields
 * inherited from NormalAdapter. Each item's locate string is split on underscores. Its
 * second-to-last piece holds a latitude-longitude pair that drives the distance text and the map
 * button, and its last piece chooses the verified badge. The map button opens MapLocationActivity
 * with the stored user position and the item's position. The call button records an analytics
 * event and then dials the item's number.
 */
package com.dalnolia.knowledge.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.commontools.MapLocationActivity;
import com.dalnolia.knowledge.utils.CommonUtil;
import com.dalnolia.knowledge.utils.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LayerListAdapter extends NormalAdapter<LayerBean> {

	/**
	 * Cached in memory and on disk, RGB_565 and not rescaled. Used for each row's head image.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.NONE)
	.resetViewBeforeLoading(false)
	.considerExifParams(false)
	.build();
	public LayerListAdapter(Activity context) {
		super(context);
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHoler holder;
		if (convertView == null) {
			holder = new ViewHoler();
			convertView = inflater.inflate(R.layout.findlayer_listitem, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.layer_head);
			holder.renzhengView = (ImageView) convertView.findViewById(R.id.layer_renzheng);
			holder.nameView = (TextView) convertView.findViewById(R.id.layer_name);
			holder.goodMarkView = (TextView) convertView.findViewById(R.id.layer_goodmark);
			holder.commentView = (TextView) convertView.findViewById(R.id.layer_comment);
			holder.distanceView = (TextView) convertView.findViewById(R.id.layer_distance);
			holder.mapView = (ImageView) convertView.findViewById(R.id.layer_map);
			holder.callView = (ImageView) convertView.findViewById(R.id.layer_call);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHoler) convertView.getTag();
		}
		final LayerBean item = items.get(position);
		String address = item.getLocate();
		// For example, a locate of "a_1.5-2.5_vip1" splits into "a", "1.5-2.5" and "vip1". The map
		// click handler reuses this array.
		final String[] info = address.split("_");
		// Without a "-", or if parsing fails, the distance text is left empty.
		holder.distanceView.setText("");
		if(address.contains("-")){//判断是否含有经纬度信息 是 显示距离 地图定位 否 不显示
			try {
				// The pair splits on "-" into latitude then longitude. The user's own position
				// comes from the "lat" and "long" preferences, which default to "0". Any parse or
				// index failure is caught and leaves the distance text empty.
				String[] geo = info[info.length-2].split("-");
				Double lat = Double.parseDouble(geo[0]);
				Double lon = Double.parseDouble(geo[1]);
				
				Double lat1 = Double.parseDouble(SharedPreferencesHelper.getInstance(context).getString("lat", "0"));
				Double lon1 = Double.parseDouble(SharedPreferencesHelper.getInstance(context).getString("long", "0"));
				Double dis = CommonUtil.GetShortDistance(lat,lon,lat1,lon1);
				holder.distanceView.setText(dis+"km");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.headView,options);
		holder.nameView.setText(item.getAddress()+item.getName()+"律师");
		// Empty values leave the text empty. A rating of "95" shows as "好评率95%".
		if(!TextUtils.isEmpty(item.getGoodMark())){
			holder.goodMarkView.setText("好评率"+item.getGoodMark()+"%");
		}else{
			holder.goodMarkView.setText("");
		}
		if(!TextUtils.isEmpty(item.getCommentNum())){
			holder.commentView.setText("评论"+item.getCommentNum());
		}else{
			holder.commentView.setText("");
		}
		// Only an exact last piece "vip1" shows the xin badge; every other value shows unxin. Both
		// cases set a background because rows are recycled.
		if(info[info.length-1].equals("vip1")){
			holder.renzhengView.setBackgroundResource(R.drawable.xin);
		}else{
			holder.renzhengView.setBackgroundResource(R.drawable.unxin);
		}
		
		// Listeners are reattached on every bind so that a recycled row acts on its current item,
		// which the final item and info capture.
		holder.mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(item.getLocate().contains("-")){//判断是否含有经纬度信息 是 显示距离 地图定位 否 不显示
					try {
						String[] geo = info[info.length-2].split("-");
						Double lat = Double.parseDouble(geo[0]);
						Double lon = Double.parseDouble(geo[1]);
						
						Double lat1 = Double.parseDouble(SharedPreferencesHelper.getInstance(context).getString("lat", "0"));
						Double lon1 = Double.parseDouble(SharedPreferencesHelper.getInstance(context).getString("long", "0"));
						
						// Passes the user's position as lat1/lon1, the item's position as
						// lat2/lon2, and the raw locate string as address.
						Intent go = new Intent(context,MapLocationActivity.class);
						go.putExtra("lon1", lon1);
						go.putExtra("lat1", lat1);
						go.putExtra("address", item.getLocate());
						go.putExtra("lat2", lat);
						go.putExtra("lon2", lon);
						context.startActivity(go);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					Toast.makeText(context, "暂时无法获取其位置信息！", 1000).show();
				}
				
			}
		});
		holder.callView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logs the layer_call event with name and address first. The "电话：" label is then
				// stripped so only the number follows tel:.
				if(!TextUtils.isEmpty(item.getPhoneNo())){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name",item.getName());
					map.put("address", item.getLocate());
					MobclickAgent.onEvent(context,"layer_call",map);
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+item.getPhoneNo().toString().replace("电话：", "")));
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "暂时无法获取其电话信息！", 1000).show();
				}
				
			}
		});
		
		return convertView;
	}

	
	
	/**
	 * Views looked up once per inflated row and kept in its tag.
	 */
	class ViewHoler{

		ImageView headView;
		ImageView renzhengView;
		TextView nameView;
		TextView goodMarkView;
		TextView commentView;
		TextView distanceView;
		ImageView mapView;
		ImageView callView; 
	}
	
	

}
