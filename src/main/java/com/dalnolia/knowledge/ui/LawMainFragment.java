/*
 * A fragment that shows the latest litigation-guide entries and starts a search within a chosen
 * category. When its view is created, it fetches page 1 of category 291 with type "2". A worker
 * thread parses the response into sieList, then mHandler shows either the list or the retry view.
 * Searching needs a category picked from the dialog opened by the toggle button; it then opens
 * SearchWSResultActivity with the text, the type and the category number. Tapping an entry opens
 * ThreadContentActivity for that thread.
 */
package com.dalnolia.knowledge.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.model.searchEntity.SearchInfoEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchPartsEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchRetEntity;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 诉讼指南查询<br>
 * 界面<br>
 * Widget: <br>
 * EditText, ImageView, ListView, TextView, ToggleButton, toggle_searchType,
 * LinearLayout<br>
 */
public class LawMainFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	/**
	 * Tag for the request and response log lines in getData.
	 */
	private static final String TAG = "SearchWSActivity";

	private Context mContext;
	private View rootView;
	
	/** 头部View **/
	private TextView title, back, tv_subtitle;

	/** 搜索内容 **/
	private String searchContent;

	/** 搜索输入框 **/
	private EditText et_ws_search;
	/** 搜索按钮 **/
	private ImageView iv_ws_search;
	/** 搜索结果列表 **/
	private ListView lv_ws_search;
	/** 类型 **/
	private ToggleButton toggle_searchType;
	/** 类型 **/
	private String type;
	/**
	 * 加载中视图
	 */
	private LinearLayout listLoading;
	/**
	 * 加载失败视图
	 */
	private LinearLayout loadFaillayout;
	/**
	 * 搜索结果,用于查看具体
	 */
	private List<SearchInfoEntity> sieList = new ArrayList<SearchInfoEntity>();

	/** 选择的搜索类型 **/
	private int selChannel=0;
	/**
	 * Matches selSsznChannels index for index; both arrays hold 34 entries. Choice 0, "婚姻家庭", maps
	 * to 291, and choice 33, "防骗手册", maps to 655.
	 */
	private String[] selSsznTypes = { "婚姻家庭", "医疗纠纷", "劳动纠纷", "交通事故",
			"知识产权", "房地产", "合同常识", "刑法常识", "行政常识", "经济常识", "子女抚养", "遗产继承",
			"涉外婚姻", "医疗事故", "交通法律", "仲裁常识", "离婚常识", "工伤赔偿", "财产分割",
			"民事诉讼", "刑事诉讼", "行政诉讼", "公司法", "保险常识", "购房常识", "二手房",
			"劳动争议", "司法鉴定", "拆迁补偿", "财税常识", "装饰装修", "消费权益", "公积金",
			"防骗手册" };
	private int[] selSsznChannels = { 291, 292, 293, 294, 295, 296, 297, 298, 299,
			300, 301, 302, 303, 304, 305, 306, 307, 308, 309, 310, 311, 312,
			313, 314, 315, 316, 317, 318, 319, 320, 321, 322, 323, 655 };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();

		rootView=LayoutInflater.from(mContext).inflate(R.layout.activity_ws_search, container,
				false);

		// The same type value goes into the list request, the search intent and the detail intent.
		type = "2";

		/** 头部View **/
		listLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) rootView
				.findViewById(R.id.view_load_fail);
		loadFaillayout.setOnClickListener(this);
		title = (TextView) rootView.findViewById(R.id.title);
		tv_subtitle = (TextView) rootView.findViewById(R.id.tv_subtitle);
		back = (TextView) rootView.findViewById(R.id.back);
		// The back control is hidden, but it keeps its listener; if it is shown again, a click
		// finishes the host activity.
		back.setVisibility(View.GONE);
		back.setOnClickListener(this);

		et_ws_search = (EditText) rootView.findViewById(R.id.et_ws_search);
		iv_ws_search = (ImageView) rootView.findViewById(R.id.iv_ws_search);
		iv_ws_search.setOnClickListener(this);

		lv_ws_search = (ListView) rootView.findViewById(R.id.lv_ws_search);
		lv_ws_search.setOnItemClickListener(this);

		toggle_searchType = (ToggleButton) rootView
				.findViewById(R.id.toggle_searchType);
		toggle_searchType.setChecked(true);
		toggle_searchType.setOnClickListener(this);

		title.setText("");
		title.setBackgroundResource(R.drawable.titlebar_zgfz);
		tv_subtitle.setText("\t最新诉讼指南");

		toggle_searchType.setVisibility(View.VISIBLE);
		et_ws_search.setHint("请输入您要搜索的诉讼标题");

		// 显示的时候，默认查询婚姻
		getData(type);
		
		return rootView;
	}

	/**
	 * The themed AlertDialog.Builder constructor used in onClick requires API 11, and this
	 * annotation silences the lint warning about it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// selChannel 0 means no type chosen yet, so the search is refused until one is picked.
		if (v == iv_ws_search) {
			// 点击搜索
			if(selChannel==0){
				//未选择搜索类型
				ToastUtil.showShortToast(mContext, "请选择搜索类型");
			}else{
				// The text is trimmed before it is sent, so input that is only spaces becomes an
				// empty search.
				searchContent = et_ws_search.getText().toString().trim();
				Intent intent = new Intent(mContext,
						SearchWSResultActivity.class);
				intent.putExtra("searchContent", searchContent);
				intent.putExtra("type", type);
				// selChannel holds the channel number, e.g. 291, not the position in the type list.
				intent.putExtra("categoryID", String.valueOf(selChannel));
				
				startActivity(intent);
			}
		}
		// Retry shows the loading view and repeats the same fixed first-page request.
		if(v==loadFaillayout)
		{
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			lv_ws_search.setVisibility(View.GONE);
			
			getData(type);
		}
		if (v == back) {
			 ((Activity) mContext).finish();
		}
		if (v == toggle_searchType) {
			//选择搜索类型对话框
			AlertDialog ad = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("选择搜索类型")
					.setItems(selSsznTypes, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen index is turned into its channel number. The label is set
							// for both toggle states, so it stays the same whichever state the
							// button is in.
							selChannel=selSsznChannels[which];
							toggle_searchType.setTextOn(selSsznTypes[which]);
							toggle_searchType.setTextOff(selSsznTypes[which]);
							toggle_searchType.setChecked(true);
							dialog.dismiss();
						}
					}).show();
			//改顶部灰色分割线颜色
			int divierId = ad.getContext().getResources()
					.getIdentifier("android:id/titleDivider", null, null);
			// The dialog's built-in divider and title are looked up by resource name after show(),
			// when they exist, and then recoloured.
			View divider = ad.findViewById(divierId);
			divider.setBackgroundColor(getResources().getColor(R.color.tv_background));
			//改标题颜色
			int titleId = ad.getContext().getResources()
					.getIdentifier("android:id/alertTitle", null, null);
			// This local title hides the header field with the same name for the rest of this
			// block.
			TextView title = (TextView) ad.findViewById(titleId);
			title.setTextColor(getResources().getColor(R.color.tv_background));
		}
	}

	// 获取网络数据
	private void getData(final String type) {
		// The request always asks for page 1 with an empty title and category 291, whatever
		// category is currently selected.
		String url = "http://app.lawforum.example/bbs/JudgementDocument.aspx" + "?title=&PageIndex=1" + "&type="
				+ type + "&categoryID=291";
		Log.i(TAG, "搜索地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// The response is turned into a string so that JsonPaser can parse it
						// again into entity classes on the worker thread.
						final String result = response.toString();
						Log.i(TAG, "搜索结果:"+result);
						new Thread() {
							@Override
							public void run() {
								SearchRetEntity sre = JsonPaser
										.getObjectDatas(SearchRetEntity.class,
												result);
								// A ret of "0" means success; its "parts" object holds the
								// thread_infos array that becomes sieList. Any other ret sends the
								// failure code.
								if ("0".equals(sre.getRet())) {
									SearchPartsEntity spe = JsonPaser
											.getObjectDatas(SearchPartsEntity.class,
													sre.getParts());
									sieList = JsonPaser.getArrayDatas(
											SearchInfoEntity.class,
											spe.getThread_infos());
									// Message 0 means success and message 1 means failure, as the
									// switch in mHandler expects.
									mHandler.sendEmptyMessage(0);
								} else {
									mHandler.sendEmptyMessage(1);
								}
								super.run();
							}
						}.start();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:"+error.toString());
						// Besides sending the failure message, the error path shows the retry view
						// directly.
						mHandler.sendEmptyMessage(1);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						lv_ws_search.setVisibility(View.GONE);
					}
				});

		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// success
				// A new adapter is set on each success so the list shows the sieList that was just
				// assigned.
				lv_ws_search.setAdapter(new SwaListAdapter(mContext));
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				lv_ws_search.setVisibility(View.VISIBLE);
				break;
			case 1:
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				lv_ws_search.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the fragment's sieList field on every call instead of keeping its own copy.
	 */
	class SwaListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public SwaListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// 判断 有多少数据，如果大于10 则只显示10条，不然就显示具体多少条
			return sieList.size() < 10 ? sieList.size() : 10;
		}

		@Override
		public Object getItem(int position) {
			return sieList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row is inflated only when none is passed in; its title and date are
			// rewritten on every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_ws_search_item,
						null);
			}
			TextView tv_search_title = (TextView) convertView
					.findViewById(R.id.tv_search_title);
			tv_search_title.setText(sieList.get(position).getTitle());
			TextView tv_search_time = (TextView) convertView
					.findViewById(R.id.tv_search_time);
			tv_search_time.setText(sieList.get(position).getPubDate());
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This ListView has no header row, so position is used directly as the sieList index.
		if (sieList.size() >= position) {
			TextView tv = (TextView) view.findViewById(R.id.tv_search_title);
			tv.setTextColor(getResources().getColor(R.color.textClickGray));

			Intent tcaintent = new Intent(mContext,
					ThreadContentActivity.class);
			tcaintent.putExtra("isid", true);
			// The thread id arrives as a string and is parsed into an Integer; an id that is not a
			// number throws NumberFormatException.
			tcaintent.putExtra("threadid", Integer.valueOf(sieList.get(position).getThreadid()));
			tcaintent.putExtra("type", type);
			tcaintent.putExtra("fromWhere", "SearchWSResultActivity");
			startActivity(tcaintent);
		}
	}

	@Override
	public String getFragmentTag() {
		return "LawMainFragment";
	}

}
