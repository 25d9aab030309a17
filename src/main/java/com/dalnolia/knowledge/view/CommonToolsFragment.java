/*
 * Shows the tools grid inside a tab, reusing the tools activity layout with the back button
 * hidden. Every tap except legal consultation goes to CommonToolsActivity.openTool with the tapped
 * view's id. Legal consultation goes to the listener set by the host, and is ignored if none is
 * set.
 */
package com.dalnolia.knowledge.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.CommonToolsActivity;
import com.dalnolia.knowledge.ui.base.BaseFragment;

/**
 * 常用工具 (CommonToolsActivity 的标签页形式); 法律咨询交给宿主
 */
public class CommonToolsFragment extends BaseFragment implements View.OnClickListener {

	private OnFuwuClicked mOnFuwuClicked;

	public interface OnFuwuClicked {
		void onFalvzixunClicked();
	}

	public void setOnFuwuClickedListener(OnFuwuClicked l) {
		mOnFuwuClicked = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored for openTool, which onClick calls later.
		mActivity = getActivity();
		View v = inflater.inflate(R.layout.activity_commontools, container, false);
		((TextView) v.findViewById(R.id.title)).setText("常用工具");
		// Hidden because the fragment sits inside a tab rather than on a screen of its own.
		v.findViewById(R.id.back).setVisibility(View.GONE);
		// Only the ids listed here reach onClick; a tool whose id is missing stays inert.
		int[] ids = { R.id.tv_cpws, R.id.tv_fgdq, R.id.tv_wsmb, R.id.tv_flzx, R.id.tv_gsjs,
				R.id.tv_ssfjs, R.id.tv_lscx, R.id.tv_fygg, R.id.tv_ajjd, R.id.tv_sszn, R.id.tv_jdal,
				R.id.tv_zdal, R.id.tv_zxxx, R.id.tv_ssjl };
		for (int id : ids) {
			v.findViewById(id).setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_flzx) {
			if (mOnFuwuClicked != null) {
				mOnFuwuClicked.onFalvzixunClicked();
			}
		} else {
			CommonToolsActivity.openTool(mActivity, v.getId());
		}
	}

	@Override
	public String getFragmentTag() {
		return "CommonToolsFragment";
	}
}
