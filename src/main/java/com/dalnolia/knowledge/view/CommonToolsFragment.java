package com.dalnolia.knowledge.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.calculator.LawSuitActivity;
import com.dalnolia.knowledge.calculator.PersonTax;
import com.dalnolia.knowledge.commontools.FindLayerListActivity;
import com.dalnolia.knowledge.ui.AJJDActivity;
import com.dalnolia.knowledge.ui.SearchGGActivity;
import com.dalnolia.knowledge.ui.SearchWSActivity;
import com.dalnolia.knowledge.ui.SearchZxxxActivity;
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
		mActivity = getActivity();
		View v = inflater.inflate(R.layout.activity_commontools, container, false);
		((TextView) v.findViewById(R.id.title)).setText("常用工具");
		v.findViewById(R.id.back).setVisibility(View.GONE);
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
		switch (v.getId()) {
		case R.id.tv_cpws:
			go2SearchWSActivity("3");
			break;
		case R.id.tv_fgdq:
			go2SearchWSActivity("9");
			break;
		case R.id.tv_wsmb:// 文书模板
			go2SearchWSActivity("10");
			break;
		case R.id.tv_flzx:
			if (mOnFuwuClicked != null) {
				mOnFuwuClicked.onFalvzixunClicked();
			}
			break;
		case R.id.tv_gsjs:
			startActivity(new Intent(mActivity, PersonTax.class));
			break;
		case R.id.tv_ssfjs:
			startActivity(new Intent(mActivity, LawSuitActivity.class));
			break;
		case R.id.tv_lscx:
			startActivity(new Intent(mActivity, FindLayerListActivity.class));
			break;
		case R.id.tv_fygg:
			startActivity(new Intent(mActivity, SearchGGActivity.class));
			break;
		case R.id.tv_ajjd:
			startActivity(new Intent(mActivity, AJJDActivity.class));
			break;
		case R.id.tv_sszn:
			go2SearchWSActivity("2");
			break;
		case R.id.tv_jdal:
			go2SearchWSActivity("4");
			break;
		case R.id.tv_zdal:
			go2SearchWSActivity("5");
			break;
		case R.id.tv_zxxx:
			startActivity(new Intent(mActivity, SearchZxxxActivity.class));
			break;
		case R.id.tv_ssjl:
			startActivity(new Intent(mActivity, SearchZxxxActivity.class).putExtra("ssjl", true));
			break;
		default:
			break;
		}
	}

	private void go2SearchWSActivity(String type) {
		Intent intent = new Intent(mActivity, SearchWSActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	@Override
	public String getFragmentTag() {
		return "CommonToolsFragment";
	}
}
