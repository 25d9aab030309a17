/*
 * Offers two identification choices, or skipping them. Each choice opens RenZhengActivity with
 * usertype "1" or "6". Skipping broadcasts a refresh action, sets the application's refresh flag,
 * opens MainActivity and closes this screen.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.ui.base.BaseActivity;

/**
 * 跳转到认证的界面
 */
public class Go2RenZhengActicity extends BaseActivity implements View.OnClickListener{
	/**
	 * 律师认证布局单击事件
	 */
	private RelativeLayout rl_rz_lawer;
	/**
	 * 法官/检察官/法律工作者认证布局单击事件
	 */
	private RelativeLayout rl_rz_judge;
	/**
	 * 跳过(使用本应用)按钮单击事件
	 */
	private Button btn_rz_jump;
	/** 头部View **/
	private TextView title, back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go2renzheng);

		rl_rz_lawer = (RelativeLayout) findViewById(R.id.rl_rz_lawer);
		rl_rz_lawer.setOnClickListener(this);
		rl_rz_judge = (RelativeLayout) findViewById(R.id.rl_rz_judge);
		rl_rz_judge.setOnClickListener(this);
		btn_rz_jump = (Button) findViewById(R.id.btn_rz_jump);
		btn_rz_jump.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		title.setText("认    证");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The views are compared by identity in separate if statements; a click can match only one
		// of them.
		if (v == rl_rz_lawer) {
			Intent intent=new Intent(Go2RenZhengActicity.this, RenZhengActivity.class);
			intent.putExtra("usertype", "1");
			startActivity(intent);
		}
		if (v == rl_rz_judge) {
			Intent intent=new Intent(Go2RenZhengActicity.this, RenZhengActivity.class);
			intent.putExtra("usertype", "6");
			startActivity(intent);
		}
		if (v == btn_rz_jump) {
			//跳转并刷新框架
			Intent refreshIntent = new Intent();
			// Any receiver registered for this action is told to refresh. The static flag is also
			// set for code that reads it later.
			refreshIntent.setAction("cn.abel.action.broadcast");
			sendBroadcast(refreshIntent);
			
			TieXueAndroidApplication.settingWantsRefresh=true;
			//跳转
			startActivity(new Intent(Go2RenZhengActicity.this, MainActivity.class));
			// Finished so that pressing back in MainActivity does not return to this screen.
			finish();
		}
		if (v == back) {
			finish();
		}
	}

	@Override
	protected String getPageTag() {
		return "Go2RenZhengActicity";
	}
}
