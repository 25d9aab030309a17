/*
 * Base for the app's fragments. It reports page start and end to the Baidu and Umeng analytics
 * SDKs under each subclass's tag, keeps a base context taken at attach time, and offers an
 * empty-view helper for list screens.
 */
package com.dalnolia.knowledge.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
	protected Activity mActivity;
	protected Context context;

	@Override
	public void onResume() {
		super.onResume();
		// Baidu is told only when the fragment is attached and tagged, while Umeng receives the
		// tag even when it is null.
		if (getActivity() != null && getFragmentTag() != null) {
			StatService.onPageStart(getActivity(), getFragmentTag());
		}
		MobclickAgent.onPageStart(getFragmentTag());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), getFragmentTag());
		MobclickAgent.onPageEnd(getFragmentTag());
	}

	public abstract String getFragmentTag();

	public void setEmptyView(ListView listView, String text) {
		Activity activity = getActivity();
		if (activity != null) {
			TextView emptyView = new TextView(context);
			emptyView.setGravity(Gravity.CENTER);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			emptyView.setTextSize(16);
			emptyView.setText(text);
			emptyView.setVisibility(View.GONE);
			((ViewGroup) listView.getParent()).addView(emptyView);
			listView.setEmptyView(emptyView);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		context=activity.getBaseContext();
		super.onAttach(activity);
	}
	

}
