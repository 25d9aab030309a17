/*
 * Shows a search page for one content kind, chosen by the intent extra "type". It sets the title
 * and hint, then loads the first page of latest items through Volley. The JSON is parsed on a
 * worker thread, and mHandler then shows at most ten rows or the failure view. The search icon
 * opens SearchWSResultActivity with the typed text, type and selChannel; for types 2, 4 and 5 a
 * category must first be picked from the toggle's dialog. Tapping a row opens
 * ThreadContentActivity, and tapping the failure view repeats the same load.
 */
package com.dalnolia.knowledge.ui;

import android.annotation.SuppressLint;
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
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchWSActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "SearchWSActivity";

	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private TextView title;
	private TextView tv_subtitle;
	private EditText et_ws_search;
	private ImageView iv_ws_search;
	private ListView lv_ws_search;
	private ToggleButton toggle_searchType;
	private TextView back;

	/**
	 * Raw "type" extra; it picks the title, the request URL and the category list, and is
	 * forwarded to both activities opened from here.
	 */
	private String type;
	/**
	 * Replaced as a whole by the parse thread, then read by SwaListAdapter and onItemClick; it
	 * starts empty, so the list has no rows until a load succeeds.
	 */
	private List<SearchInfoEntity> sieList = new ArrayList<SearchInfoEntity>();
	private String searchContent;
	/**
	 * Zero means no category picked yet; types other than 2, 4 and 5 are sent with categoryID "0".
	 */
	private int selChannel = 0;
	// 诉讼指南分类及对应的频道编号
	private String[] selSsznTypes = new String[] { "婚姻家庭", "医疗纠纷", "劳动纠纷",
			"交通事故", "知识产权", "房地产", "合同常识", "刑法常识", "行政常识", "经济常识", "子女抚养",
			"遗产继承", "涉外婚姻", "医疗事故", "交通法律", "仲裁常识", "离婚常识", "工伤赔偿", "财产分割",
			"民事诉讼", "刑事诉讼", "行政诉讼", "公司法", "保险常识", "购房常识", "二手房", "劳动争议",
			"司法鉴定", "拆迁补偿", "财税常识", "装饰装修", "消费权益", "公积金", "防骗手册" };
	/**
	 * Parallel to selSsznTypes: name i maps to channel i, so both arrays must keep the same order
	 * and length (34 each); the last name maps to 655, not 324.
	 */
	private int[] selSsznChannels = new int[] { 291, 292, 293, 294, 295, 296,
			297, 298, 299, 300, 301, 302, 303, 304, 305, 306, 307, 308, 309,
			310, 311, 312, 313, 314, 315, 316, 317, 318, 319, 320, 321, 322,
			323, 655 };
	// 经典案例分类及对应的频道编号
	private String[] selJdalTypes = new String[] { "民事案例", "刑事案例",
			"行政案例" };
	/**
	 * Parallel to selJdalTypes, so picking 民事案例 stores 43.
	 */
	private int[] selJdalChannels = new int[] { 43, 44, 45 };
	// 指导案例分类及对应的频道编号
	private String[] selZdalTypes = new String[] { "指导民事案例", "指导刑事案例",
			"指导行政案例" };
	/**
	 * Parallel to selZdalTypes, so picking 指导刑事案例 stores 47.
	 */
	private int[] selZdalChannels = new int[] { 46, 47, 48 };

	/**
	 * Built on the thread that creates the activity, so handleMessage can touch views; what 0
	 * means the list was parsed and what 1 means failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is set on each success so the list shows the sieList that was just
				// assigned.
				lv_ws_search.setAdapter(new SwaListAdapter(SearchWSActivity.this));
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
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ws_search);

		// If the extra is missing, type is null; every check puts the literal first, so null
		// matches no branch and the title stays unchanged.
		type = getIntent().getStringExtra("type");

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		// The failure view doubles as a retry button, handled in onClick.
		loadFaillayout.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		et_ws_search = (EditText) findViewById(R.id.et_ws_search);
		iv_ws_search = (ImageView) findViewById(R.id.iv_ws_search);
		iv_ws_search.setOnClickListener(this);

		lv_ws_search = (ListView) findViewById(R.id.lv_ws_search);
		lv_ws_search.setOnItemClickListener(this);

		toggle_searchType = (ToggleButton) findViewById(R.id.toggle_searchType);
		// Starts checked, and each dialog pick checks it again, so the label always shows the
		// textOn text set from the chosen category.
		toggle_searchType.setChecked(true);
		toggle_searchType.setOnClickListener(this);

		// type picks the page title, hint and request. Types 2, 4 and 5 make the category toggle
		// visible here.
		if ("2".equals(type)) {
			title.setText("诉讼指南");
			tv_subtitle.setText("	最新诉讼指南");
			toggle_searchType.setVisibility(View.VISIBLE);
			et_ws_search.setHint("请输入您要搜索的诉讼标题");
		} else if ("3".equals(type)) {
			title.setText("文书搜索");
			tv_subtitle.setText("	最新裁判文书");
			et_ws_search.setHint("请输入您要搜索的文书标题");
		} else if ("4".equals(type)) {
			title.setText("经典案例");
			tv_subtitle.setText("	最新经典案例");
			toggle_searchType.setVisibility(View.VISIBLE);
			et_ws_search.setHint("请输入您要搜索的案例标题");
		} else if ("5".equals(type)) {
			title.setText("指导案例");
			tv_subtitle.setText("	最新指导案例");
			toggle_searchType.setVisibility(View.VISIBLE);
			et_ws_search.setHint("请输入您要搜索的案例标题");
		} else if ("9".equals(type)) {
			title.setText("法规搜索");
			tv_subtitle.setText("	最新法律法规");
			et_ws_search.setHint("请输入您要搜索的法规标题");
		} else if ("10".equals(type)) {
			title.setText("文书模板");
			tv_subtitle.setText("	最新文书模板");
			et_ws_search.setHint("请输入您要搜索的文书标题");
		}

		getData(type);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		if (v == iv_ws_search) {

			// Example: type "4" with no pick shows the toast; type "3" goes straight on and sends
			// categoryID "0".
			if (selChannel == 0
					&& ("2".equals(type) || "4".equals(type) || "5"
							.equals(type))) {
				ToastUtil.showShortToast(SearchWSActivity.this, "请选择搜索类型");
			} else {
				// The trimmed text is forwarded even when it is empty.
				searchContent = et_ws_search.getText().toString().trim();

				Intent intent = new Intent(this, SearchWSResultActivity.class);
				intent.putExtra("searchContent", searchContent);
				intent.putExtra("type", type);
				intent.putExtra("categoryID", String.valueOf(selChannel));
				startActivity(intent);
			}

		}

		// Returns to the loading state first, so the spinner shows while the same request is made
		// again.
		if (v == loadFaillayout) {
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			lv_ws_search.setVisibility(View.GONE);
			getData(type);
		}

		if (v == back) {
			finish();
		}

		if (v == toggle_searchType) {

			// Keeps the shown dialog so its title and divider can be restyled below.
			AlertDialog ad = null;

			if ("2".equals(type)) {

				ad = new AlertDialog.Builder(SearchWSActivity.this,
						AlertDialog.THEME_HOLO_LIGHT).setTitle("选择搜索类型")
						.setItems(selSsznTypes, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// selChannel stores the channel number, not the list position.
								// Picking 医疗纠纷 (which = 1) stores 292, and 292 is sent as
								// categoryID.
								selChannel = selSsznChannels[which];
								toggle_searchType
										.setTextOn(selSsznTypes[which]);
								toggle_searchType
										.setTextOff(selSsznTypes[which]);
								toggle_searchType.setChecked(true);
								dialog.dismiss();
							}
						}).show();
			} else if ("4".equals(type)) {

				ad = new AlertDialog.Builder(SearchWSActivity.this,
						AlertDialog.THEME_HOLO_LIGHT).setTitle("选择搜索类型")
						.setItems(selJdalTypes, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selChannel = selJdalChannels[which];
								toggle_searchType
										.setTextOn(selJdalTypes[which]);
								toggle_searchType
										.setTextOff(selJdalTypes[which]);
								toggle_searchType.setChecked(true);
								dialog.dismiss();
							}
						}).show();
			} else if ("5".equals(type)) {

				ad = new AlertDialog.Builder(SearchWSActivity.this,
						AlertDialog.THEME_HOLO_LIGHT).setTitle("选择搜索类型")
						.setItems(selZdalTypes, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selChannel = selZdalChannels[which];
								toggle_searchType
										.setTextOn(selZdalTypes[which]);
								toggle_searchType
										.setTextOff(selZdalTypes[which]);
								toggle_searchType.setChecked(true);
								dialog.dismiss();
							}
						}).show();
			}

			// Looks up platform view ids by name on the dialog that is already shown, then gives
			// the divider and title the tv_background colour.
			int divierId = ad.getContext().getResources()
					.getIdentifier("android:id/titleDivider", null, null);
			View divider = ad.findViewById(divierId);
			divider.setBackgroundColor(getResources().getColor(
					R.color.tv_background));

			int titleId = ad.getContext().getResources()
					.getIdentifier("android:id/alertTitle", null, null);
			TextView title = (TextView) ad.findViewById(titleId);
			title.setTextColor(getResources().getColor(R.color.tv_background));
		}
	}

	/**
	 * 从服务器获取文书列表
	 */
	private void getData(String type) {

		// Always asks for PageIndex=1 with an empty title. Type 2 adds categoryID=291 (婚姻家庭), type
		// 4 adds casesType=43 (民事案例), and type 5 adds guideCasesType with no value. Example: type
		// "3" gives "...PageIndex=1&type=3".
		String url;
		if ("2".equals(type)) {
			url = "http://app.lawsearch.example/bbs/JudgementDocument.aspx?title=&PageIndex=1&type="
					+ type + "&categoryID=291";
		} else if ("4".equals(type)) {
			url = "http://app.lawsearch.example/bbs/JudgementDocument.aspx?title=&PageIndex=1&type="
					+ type + "&casesType=43";
		} else if ("5".equals(type)) {
			url = "http://app.lawsearch.example/bbs/JudgementDocument.aspx?title=&PageIndex=1&type="
					+ type + "&guideCasesType=";
		} else {
			url = "http://app.lawsearch.example/bbs/JudgementDocument.aspx?title=&PageIndex=1&type="
					+ type;
		}
		Log.i(TAG, "搜索地址:" + url);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// Turned back into text because JsonPaser maps strings, not JSONObject.
						final String result = response.toString();
						Log.i(TAG, "搜索结果:" + result);

						// Parsing runs off the main thread, and results reach the views only
						// through mHandler messages.
						new Thread() {
							@Override
							public void run() {

								SearchRetEntity sre = JsonPaser
										.getObjectDatas(SearchRetEntity.class,
												result);
								// A ret of "0" is success: parts is parsed again, and its
								// thread_infos becomes the row list. Any other ret shows the
								// failure view.
								if ("0".equals(sre.getRet())) {
									SearchPartsEntity spe = JsonPaser
											.getObjectDatas(
													SearchPartsEntity.class,
													sre.getParts());
									// Assigned rather than appended, so each load replaces the
									// earlier rows.
									sieList = JsonPaser.getArrayDatas(
											SearchInfoEntity.class,
											spe.getThread_infos());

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
						Log.i(TAG, "请求失败:" + error.toString());
						// Shows the failure view; tapping it retries.
						mHandler.sendEmptyMessage(1);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						lv_ws_search.setVisibility(View.GONE);
					}
				});
		// Turns off Volley's response cache, so every load, including a retry, goes to the
		// network.
		jsonObjectRequest.setShouldCache(false);
		// Added to the request queue held by the application; Volley delivers the listener
		// callbacks on the main thread.
		TieXueAndroidApplication.getInstance().mQueue.add(jsonObjectRequest);
	}

	/**
	 * An inner class, so it reads whatever list sieList points to when the list asks for rows.
	 */
	class SwaListAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public SwaListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Shows at most ten rows: 25 parsed items give 10 rows and 3 give 3.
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
		public View getView(int position, View convertView, ViewGroup arg2) {

			// A recycled row is reused when one is passed in; title and date are set on every
			// call, so recycled rows show the current item.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_ws_search_item, null);
			}

			// 标题
			TextView tv_search_title = (TextView) convertView
					.findViewById(R.id.tv_search_title);
			tv_search_title.setText(sieList.get(position).getTitle());

			// 发布日期
			TextView tv_search_time = (TextView) convertView
					.findViewById(R.id.tv_search_time);
			tv_search_time.setText(sieList.get(position).getPubDate());

			return convertView;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// 跳到文书内容
		if (sieList.size() >= position) {

			// Greys the tapped row's title to mark it as opened.
			TextView tv = (TextView) arg1.findViewById(R.id.tv_search_title);
			tv.setTextColor(getResources().getColor(R.color.textClickGray));

			Intent tcaintent = new Intent(this, ThreadContentActivity.class);
			tcaintent.putExtra("isid", true);
			// The item's threadid is passed to ThreadContentActivity as an Integer, with isid set
			// to true.
			tcaintent.putExtra("threadid", Integer.valueOf(sieList.get(position).getThreadid()));
			tcaintent.putExtra("type", type);
			tcaintent.putExtra("fromWhere", "SearchWSResultActivity");
			startActivity(tcaintent);
		}
	}

	@Override
	protected String getPageTag() {
		// Hands BaseActivity the same tag used for logging.
		return TAG;
	}
}
