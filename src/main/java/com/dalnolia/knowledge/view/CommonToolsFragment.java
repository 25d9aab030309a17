package com.dalnolia.knowledge.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnolia.knowledge.ui.base.BaseFragment;

public class CommonToolsFragment extends BaseFragment {

	private OnFuwuClicked mOnFuwuClicked;

	public interface OnFuwuClicked {
		void onFalvzixunClicked();
	}

	public void setOnFuwuClickedListener(OnFuwuClicked l) {
		mOnFuwuClicked = l;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		throw new UnsupportedOperationException("issue 3");
	}

	@Override
	public String getFragmentTag() {
		return "CommonToolsFragment";
	}
}
