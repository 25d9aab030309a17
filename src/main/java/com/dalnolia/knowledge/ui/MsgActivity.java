/*
 * Hosts two message pages, my messages and system messages, in a ScrollViewPager and keeps two
 * radio buttons in step with the visible page. onCreate must run initView, then initViewPager,
 * then initData: the pager setup needs the found views, and initData needs the adapter that
 * initViewPager creates. Swiping checks the matching button, and checking a button moves the
 * pager. mOldSelect records which button last took effect, so a check that is already in force
 * does not move the pager again.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.ScrollFragmentPagerAdapter;
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.ui.base.BaseFragmentActivity;
import com.dalnolia.knowledge.view.MyMsgFragment;
import com.dalnolia.knowledge.view.SystemMsgFragment;
import com.dalnolia.knowledge.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心activity，分为我的消息和系统消息两个标签
 */
public class MsgActivity extends BaseFragmentActivity implements View.OnClickListener {

	private RadioButton msg_tab_my, msg_tab_system;
	private ScrollFragmentPagerAdapter mPageAdapter;
	private ScrollViewPager viewPager;
	/**
	 * 0 until a tab is first checked; 1 stands for page 0 and 2 for page 1.
	 */
	public int mOldSelect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_msg);
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		initView();
		initViewPager();
		initData();
	}

	private void initView() {
		RelativeLayout title_left_back_layout = (RelativeLayout) this
				.findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		viewPager = (ScrollViewPager) this.findViewById(R.id.scrollViewPager1);
		msg_tab_my = (RadioButton) this.findViewById(R.id.msg_my_button);
		msg_tab_system = (RadioButton) this.findViewById(R.id.msg_system_button);
	}

	private void initViewPager() {
		mPageAdapter = new ScrollFragmentPagerAdapter(getSupportFragmentManager());
		// A limit of 2 covers both pages, so neither fragment is torn down while the other is
		// shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(mPageAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only pages 0 and 1 exist. Checking a button fires its listener, which calls
				// setCurrentItem on the page already shown, so the pager stays where it is.
				switch (position) {

				case 0:
					msg_tab_my.setChecked(true);
					break;
				case 1:
					msg_tab_system.setChecked(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		msg_tab_my.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (mOldSelect != 1) {
						mOldSelect = 1;
						// false switches pages without the scroll animation.
						viewPager.setCurrentItem(0, false);
					}
				} else {
					// If this button is cleared while mOldSelect still names it, it checks itself
					// again; it stays on until the other tab's listener has taken over mOldSelect.
					if (mOldSelect == 1)
						msg_tab_my.setChecked(true);
				}
			}
		});
		msg_tab_system.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (mOldSelect != 2) {
						mOldSelect = 2;
						viewPager.setCurrentItem(1, false);
					}
				} else {
					if (mOldSelect == 2)
						msg_tab_system.setChecked(true);
				}
			}
		});
	}

	private void initData() {
		// Clearing the adapter and the pager's views first keeps a repeat call from stacking a
		// second set of pages.
		mPageAdapter.Clear();
		viewPager.removeAllViews();

		// List order sets the page index: MyMsgFragment is page 0 and SystemMsgFragment is page 1,
		// matching onPageSelected.
		List<BaseFragment> list = new ArrayList<BaseFragment>();
		list.add(new MyMsgFragment());
		list.add(new SystemMsgFragment());

		mPageAdapter.addFragment(list);
		viewPager.setFragmentList(list);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			finish();
			break;
		case R.id.title_left_back_layout:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected String getPageTag() {
		return "MsgActivity";
	}
}
