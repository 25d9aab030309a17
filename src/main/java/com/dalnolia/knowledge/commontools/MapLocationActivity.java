/*
 * Shows the lawyer's address, both coordinate pairs and the distance between them as plain text,
 * all taken from Intent extras; a missing coordinate defaults to 0.
 */
package com.dalnolia.knowledge.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.CommonUtil;

/**
 * 律师位置: 我的位置、律师的位置与两者距离 (本机不接地图服务)
 */
public class MapLocationActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_location);
		Intent intent = getIntent();
		// lat1/lon1 is the user's position and lat2/lon2 the lawyer's, matching the labels below.
		// CommonUtil.GetShortDistance gets them in that order and its result is shown with a km
		// suffix. Only the address text before its first underscore is shown.
		double lat1 = intent.getDoubleExtra("lat1", 0), lon1 = intent.getDoubleExtra("lon1", 0);
		double lat2 = intent.getDoubleExtra("lat2", 0), lon2 = intent.getDoubleExtra("lon2", 0);
		((TextView) findViewById(R.id.title)).setText("律师位置");
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.map_location_text)).setText("律师地址：" + intent.getStringExtra("address").split("_")[0]
				+ "\n律师位置：纬度" + lat2 + "，经度" + lon2 + "\n我的位置：纬度" + lat1 + "，经度" + lon1
				+ "\n距离：" + CommonUtil.GetShortDistance(lat1, lon1, lat2, lon2) + "km");
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected String getPageTag() {
		return "MapLocationActivity";
	}
}
