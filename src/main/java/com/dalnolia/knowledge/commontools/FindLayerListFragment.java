/*
 * Shows a paged list of lawyers fetched over HTTP and filtered by area and specialty, which the
 * user picks in three spinners. Area choices come from the local SQLite "city" table. Provinces
 * fill provinceSpinner at creation, and each province choice loads that province's cities into
 * citySpinner and resolves an AreaID into selectedAreaID. Any filter change calls onRefresh, which
 * resets page to 1 and calls getData, while the footer's previous and next buttons move page
 * between 1 and pageMax. getData parses the XML reply, updates the footer controls and the
 * adapter, then lets setDataState choose between the list and the no-data view.
 */
package com.dalnolia.knowledge.commontools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.LayerBean;
import com.dalnolia.knowledge.adapter.LayerHeadBean;
import com.dalnolia.knowledge.adapter.LayerListAdapter;
import com.dalnolia.knowledge.adapter.LayerListBean;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.ui.base.BaseFragment;
import com.dalnolia.knowledge.utils.SharedPreferencesHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Listens for clicks on the back button and the two footer page buttons, and onClick dispatches on
 * the view id.
 */
public class FindLayerListFragment extends BaseFragment implements
		View.OnClickListener {

	private View rootView;

	private TextView back, title;

	// 从网络获取的数据
	private ArrayList<LayerBean> arrayLayer;
	/**
	 * Header of the most recent parsed reply; getData reads the page count and total count from
	 * it.
	 */
	private LayerHeadBean headLayer;

	private ImageView prePageView;
	private ImageView nextPageView;
	private TextView currentPageView;
	private ListView listview;

	private LayerListAdapter adapter;
	/**
	 * Footer row holding the previous and next buttons and the "page/pageMax" label, attached
	 * below the list in initView.
	 */
	private View footerView;

	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner experSpinner;
	private String[] areas = { "全部地区", "[A]  安徽", "[A]  澳门", "[B]  北京",
			"[C]  重庆", "[F]  福建", "[G]  广东", "[G]  广西", "[G]  甘肃", "[G]  贵州",
			"[H]  河北", "[H]  河南", "[H]  湖南", "[H]  湖北", "[H]  海南", "[H]  黑龙江",
			"[J]  江苏", "[J]  江西", "[J]  吉林", "[L]  辽宁", "[N]  内蒙古",
			"[N]  宁夏", "[Q]  青海", "[S]  上海", "[S]  四川", "[S]  山西", "[S]  山东",
			"[S]  陕西", "[T]  天津", "[T]  台湾", "[X]  新疆", "[X]  香港", "[X]  西藏",
			"[Y]  云南", "[Z]  浙江" };
	private String[] areasAsk = { "北京", "河北", "江苏", "河南", "广东", "四川", "上海",
			"浙江", "湖北", "山东", "重庆", "黑龙江", "广西", "天津", "辽宁", "江西", "湖南",
			"安徽", "福建", "陕西", "宁夏", "云南", "西藏", "新疆", "青海", "内蒙古", "台湾",
			"香港", "吉林", "山西", "贵州", "海南", "甘肃", "澳门" };
	private ArrayAdapter<String> provinceAdapter;
	private ArrayAdapter<String> cityAdapter;
	private ArrayAdapter<String> experAdapter;

	// 专长
	private String[] experTypes = { "律师专长", "行政诉讼", "婚姻法律", "刑事法律",
			"房产法律", "公司法律", "合同法律", "劳动法律", "知识产权", "医疗事故", "债权债务",
			"消费维权", "交通事故" };

	/**
	 * Runs parallel to experTypes by index; both hold 13 entries. Position 2, "婚姻法律", sends
	 * experid 4, and position 0 sends 0.
	 */
	private int[] ExperIDs = { 0, 11, 4, 8, 25, 13, 14, 15, 26, 33, 1, 40, 32 };

	/**
	 * Android reports an initial selection once the spinner is laid out. This flag swallows that
	 * first experSpinner callback, so only later user choices call onRefresh.
	 */
	private boolean isFirstIn = true;

	/**
	 * Sent as "experid". It starts at 0, matching ExperIDs[0] for the default first entry.
	 */
	private int selExperID = 0;

	private String[] provinceNames;
	/**
	 * Index 0 is always "全部地区". The province listener replaces the array for each province, and
	 * the city listener indexes it by spinner position.
	 */
	private String[] cityNames = { "全部地区" };
	private String[] provinceLabels;

	Context mContext;
	private LinearLayout viewLoading;
	private LinearLayout viewFailed;
	private LinearLayout viewNodata;

	/**
	 * Page numbers are 1-based. pageMax keeps its default of 10 until the first reply replaces it
	 * with the header's page count.
	 */
	private int page = 1;
	private int pageMax = 10;
	/**
	 * Total count from the last reply's header. A value of zero or less empties the list before it
	 * is shown.
	 */
	private int currentLayerCount = 0;
	public static double lon1 = 0, lon2, lat1 = 0, lat2;// 定位信息

	String province, city;

	/**
	 * Opens "fayi.db" at Constants.DataVersion; db is the readable handle that every area query in
	 * this class uses.
	 */
	DataBaseHelper helper;

	/**
	 * Sent as "listtype". It is 0 for province "全部地区", else the chosen city's AreaID or, with
	 * city "全部地区", the chosen province's.
	 */
	private int selectedAreaID = 0;

	SharedPreferencesHelper shared;

	SQLiteDatabase db;

	AlertProgressDialog mprogress = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.findlayer_list, container, false);
		helper = new DataBaseHelper(getActivity(), "fayi.db",
				null, Constants.DataVersion);
		db = helper.getReadableDatabase();

		shared = SharedPreferencesHelper.getInstance(getActivity());
		mContext = getActivity();
		// Must run after db is opened and before initView, because provinceAdapter wraps the provinceLabels array
		// built here.
		getAreaData();
		initView();
		// Restores the saved location by stripping 市 and 省, so "广东省" matches "广东". setSelection
		// then fires provinceSpinner's listener, which performs the load. With no match it falls back to
		// index 4.
		if (!shared.getString("locitionCity", "全部地区").equals("全部地区")) {
			try {
				String savedLocation = shared.getString("locitionCity", "全部地区")
						.replace("市", "").replace("省", "").trim();
				for (int i = 0; i < provinceNames.length; i++) {
					if (provinceNames[i].equals(savedLocation)) {
						provinceSpinner.setSelection(i);
						break;
					} else if (i == provinceNames.length - 1) {
						provinceSpinner.setSelection(4);
						selectedAreaID = 8;
					}

				}

			} catch (Exception e) {
				e.printStackTrace();

			}
			// Page is reset so the load triggered by the selection starts at page 1.
			page = 1;

		}
		return rootView;
	}

	/**
	 * Builds two arrays with the same indexes: provinceNames holds plain names used in queries, provinceLabels the
	 * labels shown. Index 0 is "全部地区" in both. A label is the first letter of the text column,
	 * uppercased, e.g. "guangdong" gives "[G]  广东".
	 */
	private void getAreaData() {
		try {
			Cursor cursor = db
					.rawQuery(
							"select AreaParentId,AreaName,text from city where AreaParentId=0 order by text ",
							null);
			if (cursor != null) {
				// The arrays get size + 1 slots so "全部地区" sits at index 0, and array index i takes
				// cursor row i - 1. That is why moveToNext runs only in the else branch. An empty
				// table leaves both arrays holding just "全部地区".
				int size = cursor.getCount();
				cursor.moveToFirst();
				provinceNames = new String[size + 1];
				provinceLabels = new String[size + 1];
				for (int i = 0; i < size + 1; i++) {
					if (i == 0) {
						provinceNames[i] = "全部地区";
						provinceLabels[i] = "全部地区";
					} else {
						provinceNames[i] = cursor.getString(cursor
								.getColumnIndex("AreaName"));

						provinceLabels[i] = "["
								+ (cursor.getString(cursor.getColumnIndex("text")).toUpperCase()
										.toCharArray()[0]) + "]  "
								+ provinceNames[i];
						cursor.moveToNext();
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		back = (TextView) rootView.findViewById(R.id.back);
		title = (TextView) rootView.findViewById(R.id.title);

		back.setOnClickListener(this);
		title.setText("律师查询");

		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.findlayer_list_footer, null);
		prePageView = (ImageView) footerView
				.findViewById(R.id.findlayer_pre_page);
		nextPageView = (ImageView) footerView
				.findViewById(R.id.findlayer_next_page);
		currentPageView = (TextView) footerView
				.findViewById(R.id.findlayer_current_page);
		// The previous button starts disabled because page starts at 1; every successful reply
		// sets both buttons again.
		prePageView.setEnabled(false);

		prePageView.setOnClickListener(this);
		nextPageView.setOnClickListener(this);

		provinceSpinner = (Spinner) rootView.findViewById(R.id.province);
		citySpinner = (Spinner) rootView.findViewById(R.id.city);

		experSpinner = (Spinner) rootView.findViewById(R.id.zhuanchang);

		experSpinner.setVisibility(View.VISIBLE);
		experAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
				experTypes);

		experAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		experSpinner.setAdapter(experAdapter);

		experSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Position maps straight into ExperIDs, so the spinner entries and the ID table
				// must keep the same order.
				selExperID = ExperIDs[position];
				if (!isFirstIn) {
					onRefresh();
				}
				isFirstIn = false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The first city adapter wraps the one-entry cityNames. Each province choice swaps in a
		// new adapter.
		cityAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
				cityNames);

		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		citySpinner.setAdapter(cityAdapter);

		provinceAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
				provinceLabels);

		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		provinceSpinner.setAdapter(provinceAdapter);

		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes provinceNames because provinceAdapter shows provinceLabels, which has the same order.
				province = provinceNames[position];

				// Choosing "全部地区" lists every area: the city choices go back to "全部地区" alone,
				// selectedAreaID returns to 0 and the list reloads.
				if (province.equals("全部地区")) {
					// The listener is removed before the one-entry adapter is set, so no city
					// selection is reported and the load comes only from the onRefresh below. The
					// listener stays null until a specific province is chosen again.
					citySpinner.setOnItemSelectedListener(null);
					cityAdapter = new ArrayAdapter<String>(mContext,
							R.layout.spinner_item, new String[] { "全部地区" });
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					citySpinner.setAdapter(cityAdapter);
					selectedAreaID = 0;
					onRefresh();
				} else {
					try {
						Cursor cursor = db
								.rawQuery(
										"select * from city where AreaParentID in(Select AreaID from city where AreaName=?) ",
										new String[] { province });

						int size = cursor.getCount();
						// Uses the same size + 1 layout as getAreaData. Index 0 is "全部地区",
						// followed by the cities whose AreaParentID equals this province's AreaID.
						cityNames = new String[size + 1];
						cursor.moveToFirst();
						for (int i = 0; i < size + 1; i++) {
							if (i == 0) {
								cityNames[i] = "全部地区";
							} else {
								cityNames[i] = cursor.getString(cursor
										.getColumnIndex("AreaName"));
								cursor.moveToNext();
							}
						}
						cityAdapter = new ArrayAdapter<String>(mContext,
								R.layout.spinner_item, cityNames);
						cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						citySpinner.setAdapter(cityAdapter);
						// The saved "city" value, with 市 and 区 removed, preselects a matching
						// entry, so "广州市" matches "广州". With no match the spinner stays at index
						// 0.
						if (shared.getStringValue("city") != null) {
							String savedCity = shared.getStringValue("city")
									.replace("市", "").replace("区", "");
							for (int j = 0; j < cityNames.length; j++) {
								if (cityNames[j].equals(savedCity)) {
									citySpinner.setSelection(j);
									break;
								}
							}
						}

						// A city choice narrows selectedAreaID to the city's AreaID and reloads;
						// choosing "全部地区" goes back to the province's AreaID and reloads.
						citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								city = cityNames[position];
								// For "全部地区" the lookup uses the province name, so areaId becomes
								// the province's own AreaID.
								Cursor cursor = db.rawQuery(
										"select * from city where AreaName=?",
										new String[] { city.equals("全部地区") ? province : city });
								cursor.moveToFirst();
								int areaId = cursor.getInt(cursor.getColumnIndex("AreaID"));
								// "全部地区" reported right after a province choice: the province's own load serves.
								if (areaId != selectedAreaID) {
									selectedAreaID = areaId;
									onRefresh();
								}

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
						// The province's AreaID is applied and loaded now. A city selection
						// reported later by citySpinner replaces it with the city's AreaID.
						cursor = db.rawQuery(
								"select * from city where AreaName=?",
								new String[] { province });
						cursor.moveToFirst();
						selectedAreaID = cursor.getInt(cursor
								.getColumnIndex("AreaID"));
						// Loads page 1 for the whole province straight away. If citySpinner then
						// reports a city with a different AreaID, a second load follows.
						onRefresh();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		viewLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) rootView
				.findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) rootView
				.findViewById(R.id.view_load_nodata);
		listview = (ListView) rootView.findViewById(R.id.findlayer_list);
		// The footer is added before setAdapter, an order that older Android ListView versions
		// require.
		listview.addFooterView(footerView);
		viewNodata.setOnClickListener(this);

		adapter = new LayerListAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LayerBean detail = null;
				try {
					// If anything in this block throws, detail can stay null and the null check
					// below then skips starting the activity.
					detail = (LayerBean) adapter.getItem(position);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", detail.getName());
					map.put("address", detail.getLocate());
					MobclickAgent.onEvent(mContext, "layer_view", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (detail != null) {

					Intent intent = new Intent(mContext,
							BookDatailActivity.class);
					// detail.getId() must parse as an int. This parse sits outside the try above.
					intent.putExtra("bookID", Integer.parseInt(detail.getId()));
					intent.putExtra("bookName", detail.getName());
					intent.putExtra("authorName", detail.getPhoneNo());
					intent.putExtra("goodComm", "" + detail.getGoodMark());
					intent.putExtra("address", detail.getLocate());
					intent.putExtra("commNum", "" + detail.getCommentNum());
					intent.putExtra("createDate", "" + detail.getCreateDate());
					// CLEAR_TOP means that if the target activity is already in the task, the
					// activities above it are removed instead of a second copy being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}

			}
		});

	}

	@Override
	public String getFragmentTag() {
		return "FindLayerListFragment";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().finish();
			break;

		case R.id.findlayer_pre_page:
			onLoadPre();
			break;

		case R.id.findlayer_next_page:
			onLoadNext();
			break;

		default:
			break;
		}
	}

	public void onRefresh() {
		// Every filter change calls this method, so a new filter always starts from page 1. The
		// adapter itself is cleared only when the reply arrives.
		page = 1;
		if (arrayLayer != null) {
			arrayLayer.clear();
		}
		getData();
	}

	public void onLoadNext() {
		// At the last page no request is made: a toast appears and setDataState re-applies the
		// views. For example, page 10 with pageMax 10 stays at 10.
		if (page >= pageMax) {
			Toast.makeText(getActivity(), "已经是最后一页", 1000).show();

			setDataState();

		} else {
			page++;
			getData();
		}
	}

	public void onLoadPre() {
		// At page 1 no request is made; the counter cannot go below 1.
		if (page <= 1) {
			Toast.makeText(getActivity(), "已经是第一页", 1000).show();

			setDataState();

		} else {
			page--;
			getData();
		}
	}

	/**
	 * Requests one page filtered by area (selectedAreaID), specialty (selExperID) and page number.
	 */
	private void getData() {
		// ApiConfig.GetURL receives the base URL followed by name and value pairs: listtype,
		// experid and PageIndex, all sent as strings.
		AsyncHttpClient client = new AsyncHttpClient();

		// 找律师列表
		client.get(
				ApiConfig.GetURL("http://mapi.lawyer-api.example/book/newarealist.aspx?", "listtype",
						"" + selectedAreaID, "experid", "" + selExperID,
						"PageIndex", "" + page),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							// The reply body is decoded as GB2312 before XML parsing, and
							// UnsupportedEncodingException is the checked exception this step can
							// raise.
							String content = new String(responseBody, "GB2312");
							XStream xstream = new XStream(new DomDriver());
							// XStream starts by denying every type, then allows null, primitives,
							// collections, String, the three list beans and anything in
							// com.dalnolia.knowledge.adapter. A new field type added to these beans
							// must be allowed here, or fromXML throws; only
							// UnsupportedEncodingException is caught in this handler.
							xstream.addPermission(NoTypePermission.NONE);
							xstream.addPermission(NullPermission.NULL);
							xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
							xstream.allowTypeHierarchy(Collection.class);
							xstream.allowTypes(new Class[] { String.class,
									LayerListBean.class, LayerHeadBean.class,
									LayerBean.class });
							xstream.allowTypesByWildcard(new String[] { "com.dalnolia.knowledge.adapter.*" });
							xstream.processAnnotations(LayerListBean.class);
							LayerListBean layerList = (LayerListBean) xstream
									.fromXML(content);
							// The previous page's list is cleared before the field is pointed at
							// the newly parsed list.
							if (arrayLayer != null) {
								arrayLayer.clear();
							}
							arrayLayer = layerList.getArrayList();

							headLayer = layerList.getHeader();

							// The header's page count becomes the upper bound that onLoadNext
							// checks.
							pageMax = headLayer.getPageCount();

							// 顶端进来此时无数据，加载第一页页底按钮界面显示
							if (page > 1 && page < pageMax) {
								nextPageView.setEnabled(true);
								prePageView.setEnabled(true);
							} else if (page <= 1) {
								nextPageView.setEnabled(true);
								prePageView.setEnabled(false);
							} else if (page >= pageMax) {
								nextPageView.setEnabled(false);
								prePageView.setEnabled(true);
							}

							// 只有一页就禁用页底按钮
							if (pageMax == 1) {
								nextPageView.setEnabled(false);
								prePageView.setEnabled(false);
							}

							currentPageView.setText(page + "/"
									+ pageMax);

							currentLayerCount = headLayer.getTotalCount();

							// 若无数据，显示无数据界面
							if (currentLayerCount <= 0) {
								arrayLayer.clear();
							}
							// The adapter is emptied and refilled rather than appended to, so each
							// page shows only its own rows.
							adapter.ClearData();
							adapter.AddItems(arrayLayer);

							setDataState();

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error,
							String content) {

						// Only a failure on page 1 switches to the failure view. On later pages
						// the rows already shown stay visible.
						if (page == 1) {

							viewLoading.setVisibility(View.GONE);
							viewFailed.setVisibility(View.VISIBLE);
							viewNodata.setVisibility(View.GONE);
							listview.setVisibility(View.GONE);
						}
					}

				});
	}

	/**
	 * Chooses the view by adapter count alone: the no-data view when it is empty, otherwise the
	 * list. Both branches hide the loading and failure views. It runs after each successful reply
	 * and when a page button is pressed at either bound.
	 */
	protected void setDataState() {
		// 如果无数据
		if (adapter.getCount() == 0) {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else {
			viewLoading.setVisibility(View.GONE);
			viewFailed.setVisibility(View.GONE);
			viewNodata.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}
}
