/*
 * Shows the About screen. The version label is built from the application's version name and code,
 * and tapping the back area closes the screen.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	TextView version_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window feature requests once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_about);
		InitView();
	}

	private void InitView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		version_info = (TextView) findViewById(R.id.version_info);
		initVer();
	}
	
	private void initVer(){
		// For version name "1.2" and code 5 the label reads "V1.2 更新序号：build 5".
		version_info.setText("V"+TieXueAndroidApplication.getInstance().appVersionName+" 更新序号：build "+TieXueAndroidApplication.getInstance().appVersionCode);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Both view ids finish the activity.
		if (id == R.id.details_imageview_gohome || id == R.id.title_left_back_layout) {
			finish();
		}

	}

	@Override
	protected String getPageTag() {
		return "AboutActivity";
	}
}
