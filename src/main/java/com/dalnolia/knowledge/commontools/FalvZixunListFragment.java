/*
 * Shows a region picker and three tabbed consultation lists, which sit in a ViewPager of
 * FalvzixunChildlistFragment children. onCreateView inflates the layout and wires the clicks, and
 * initFragment fills the pager 50 ms later. The area picked in the left-title dialog is stored in
 * groupID. initFragment then removes the old children and builds three new ones that carry that id
 * as an argument. setIndicator keeps the tab highlight, the indicator images and the pager's
 * current page in step, whether it is reached from a tab click or a swipe.
 */
package com.dalnolia.knowledge.commontools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.ScrollFragmentPagerAdapter;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.ui.UserLoginActivity;
import com.dalnolia.knowledge.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * 法律咨询列表
 */
public class FalvZixunListFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private TextView newZixunView, solvedZixunView, payZixunView, categoryView;
	private ImageView leadView1,leadView2,leadView3;
	ScrollFragmentPagerAdapter adapter = null;
	private ViewPager mViewPager;
	private TextView topTitleLeft, topTitleRight;
	/**
	 * Holds the current three child fragments so initFragment can remove them from the child
	 * FragmentManager before building new ones; it is cleared and refilled on each rebuild.
	 */
	private ArrayList<android.support.v4.app.Fragment> fragments = new ArrayList<android.support.v4.app.Fragment>();
	/**
	 * Area id handed to each child as "groupID". It starts at 0, the value paired with the first
	 * entry "全国", and is replaced from groupIds when an area is picked.
	 */
	private int groupID = 0;
	/**
	 * Dialog items, shown in this order; the picked index sets the left title text and is also
	 * used to look up groupIds.
	 */
	private String[] newareasAsk = { "全国", "[A]  安徽", "[A]  澳门", "[B]  北京", "[C]  重庆",
			"[F]  福建", "[G]  广东", "[G]  广西", "[G]  甘肃", "[G]  贵州", "[H]  河北", "[H]  河南",
			"[H]  湖南", "[H]  湖北", "[H]  海南", "[H]  黑龙江", "[J]  江苏", "[J]  江西",
			"[J]  吉林", "[L]  辽宁", "[N]  内蒙古", "[N]  宁夏", "[Q]  青海", "[S]  上海",
			"[S]  四川", "[S]  山西", "[S]  山东", "[S]  陕西", "[T]  天津", "[T]  台湾",
			"[X]  新疆", "[X]  香港", "[X]  西藏", "[Y]  云南", "[Z]  浙江" };
  
	/**
	 * Parallel to newareasAsk: both hold 35 entries, and entry n here is the area id for entry n
	 * there, so the two arrays must be edited together.
	 */
	private int[] groupIds = { 0, 24, 3218, 8, 2, 26, 19, 10, 32, 29, 4, 13,22, 31, 30, 3, 12, 16, 20, 14, 15, 1, 9, 23, 21, 28, 33, 27, 11, 17,7, 18,6, 5, 25};
	
	private String[] askTypes = {  "民事法律","婚姻法律", "刑事法律","房产法律", "公司法律","合同法律", "劳动法律",  "知识产权", "医疗事故",	"债权债务", "消费维权", "交通事故", "律师协作", "网友交流" };
	private int[] forumIDs = { 11,7,23,19,20,12,8,10,9,18,22,29,39,41 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mActivity is set here because the right-title click passes it to UserManager.
		mActivity = getActivity();
		rootView = inflater.inflate(R.layout.falvzixun_list_fragment,
				container, false);
		initViews();
		return rootView;
	}

	private void initViews() {
		topTitleLeft = (TextView) rootView.findViewById(R.id.top_title_left);
		topTitleRight = (TextView) rootView.findViewById(R.id.top_title_right);
		topTitleLeft.setText(newareasAsk[0]);

		newZixunView = (TextView) rootView.findViewById(R.id.falvzixun_list_new);
		solvedZixunView = (TextView) rootView.findViewById(R.id.falvzixun_list_solved);
		payZixunView = (TextView) rootView.findViewById(R.id.falvzixun_list_pay);
		categoryView = (TextView) rootView.findViewById(R.id.falvzixun_list_cate);
		
		leadView1 = (ImageView) rootView.findViewById(R.id.indicator_one);
		leadView2 = (ImageView) rootView.findViewById(R.id.indicator_two);
		leadView3 = (ImageView) rootView.findViewById(R.id.indicator_three);

		mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

		topTitleLeft.setOnClickListener(this);
		topTitleRight.setOnClickListener(this);
		newZixunView.setOnClickListener(this);
		solvedZixunView.setOnClickListener(this);
		payZixunView.setOnClickListener(this);
		categoryView.setOnClickListener(this);

		// Posts initFragment to the current thread's looper 50 ms later, so the children are
		// attached after onCreateView has returned the root view rather than during inflation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initFragment();
			}
		}, 50);
	}

	/**
	 * Rebuilds the pager from scratch; it runs once after creation and again after every area
	 * pick.
	 */
	private void initFragment() {
		// 清空fragment
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (fragments != null) {
			for (android.support.v4.app.Fragment f : fragments) {
				ft.remove(f);
			}
			ft.commitAllowingStateLoss();
			// Runs the removals now rather than later, so the old children are gone before the new
			// adapter adds fragments to the same child manager.
			getChildFragmentManager().executePendingTransactions();
		}
		fragments.clear();
		// 初始化fragment
				for (int i = 0; i < 3; i++) {
				// Child i gets forumGroupID i, so pager pages 0, 1 and 2 match the tabs 0, 1 and 2
				// handled in setIndicator; all three children share the current groupID.
				Bundle data = new Bundle();
				data.putInt("forumGroupID", i);
				//传递地区ID
				data.putInt("groupID",	groupID);
				
				FalvzixunChildlistFragment newfragment = new FalvzixunChildlistFragment();
				newfragment.setArguments(data);
				fragments.add(newfragment);
		}
		adapter = new ScrollFragmentPagerAdapter(getChildFragmentManager());
		adapter.addFragment(fragments);
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(adapter);
		// Swipes also route through setIndicator, so the highlight and the page stay matched
		// however the page changed.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				setIndicator(i);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Resets to the first tab on every rebuild, including after an area change.
		setIndicator(0);
	}

	@Override
	public String getFragmentTag() {
		return "FalvZixunListFragment";
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_title_left:
			AlertDialog ad = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle("选择区域")
					.setItems(newareasAsk, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Example: picking "[B]  北京" gives which = 3, so the title shows
								// that text, groupID becomes groupIds[3] = 8, and initFragment
								// rebuilds all three lists for that id.
								topTitleLeft.setText(newareasAsk[which]);
								groupID = groupIds[which];
									dialog.dismiss();
								initFragment();
							}
					}).show();
			// 设置分割线颜色
			int divierId = ad.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			// These lookups find views only because show() has already built the dialog's content;
			// the divider and title ids are framework ids found by name through getIdentifier.
			View divider = ad.findViewById(divierId);
			divider.setBackgroundColor(getResources().getColor(R.color.tv_background));
			// 设置标题颜色
			int titleId = ad.getContext().getResources()
					.getIdentifier("android:id/alertTitle", null, null);
			TextView title = (TextView) ad.findViewById(titleId);
			title.setTextColor(getResources().getColor(
					R.color.tv_background));
			break;
		case R.id.top_title_right:
			// A user counts as logged in only when a User exists and its token is non-empty; the
			// same test guards item clicks in FalvzixunChildlistFragment.
			if (UserManager.getUserManager(mActivity).getUser() != null
					&& !TextUtils.isEmpty(UserManager.getUserManager(mActivity)
							.getUser().getUsertoken())) {
				Intent intent = new Intent(getActivity(),
						ZaixianzixunActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Intent loginIntent = new Intent(getActivity(),
						UserLoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.falvzixun_list_new:
			setIndicator(0);
			break;
		case R.id.falvzixun_list_solved:
			setIndicator(1);
			break;
		case R.id.falvzixun_list_pay:
			setIndicator(2);
			break;
		// categoryView is wired to this listener but has no case, so its clicks end here.
		default:
			break;
		}
	}

	/**
	 * Highlights tab i (0 to 2) after clearIndicator has reset all three, then moves the pager to
	 * page i; any other value only clears the highlight and passes i to setCurrentItem.
	 */
	private void setIndicator(int i) {
		clearIndicator();
		switch (i) {
		case 0:
			leadView1.setVisibility(View.VISIBLE);
			newZixunView.setTextColor(getActivity().getResources().getColor(R.color.umeng_fb_lightblue));
			break;
		case 1:
			leadView2.setVisibility(View.VISIBLE);
			solvedZixunView.setTextColor(getActivity().getResources().getColor(R.color.umeng_fb_lightblue));
			break;
		case 2:
			leadView3.setVisibility(View.VISIBLE);
			payZixunView.setTextColor(getActivity().getResources().getColor(R.color.umeng_fb_lightblue));
			break;
		default:
			break;
		}
		mViewPager.setCurrentItem(i);
	}

	/**
	 * Hides all three indicator images and grays all three tab labels, so setIndicator leaves at
	 * most one highlighted.
	 */
	private void clearIndicator() {
		leadView1.setVisibility(View.INVISIBLE);
		leadView2.setVisibility(View.INVISIBLE);
		leadView3.setVisibility(View.INVISIBLE);

		newZixunView.setTextColor(getActivity().getResources().getColor(R.color.black_gray));
		solvedZixunView.setTextColor(getActivity().getResources().getColor(
				R.color.black_gray));
		payZixunView.setTextColor(getActivity().getResources().getColor(
				R.color.black_gray));
	}

}
