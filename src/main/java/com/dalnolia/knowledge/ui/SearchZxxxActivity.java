/*
 * Searches by party name in one of two modes, chosen by the boolean extra "ssjl". Without it, the
 * type is fixed to "2" and a search runs at once. With it, the user must first pick one of three
 * types from the toggle's dialog. search queues a GET on the shared Volley queue, and its response
 * listener fills one of three result lists, records the type in shownType, and installs a new
 * adapter. onItemClick then opens a detail screen based on shownType, so clicks follow the list
 * actually shown rather than the current choice.
 */
package com.dalnolia.knowledge.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.adapter.SearchSsjlResultAdapter;
import com.dalnolia.knowledge.adapter.SearchZxxxResultAdapter;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.commontools.AnnouncementDetailActivity;
import com.dalnolia.knowledge.commontools.ZhixingInfoDetailActivity;
import com.dalnolia.knowledge.model.CommentEntity.CommentListRetEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchGGInfoEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchInfoEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchPartsEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchRetEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchZxxxEntity;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 执行信息 (被执行人) 搜索; extra "ssjl" 为 true 时是诉讼记录: 按当事人查 1 法院公告, 2 执行信息, 3 裁判文书
 */
public class SearchZxxxActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "SearchZxxxActivity";
	/**
	 * The dialog choices. A choice index plus one becomes type "1", "2" or "3".
	 */
	private String[] ssjlTypes = { "法院公告", "执行信息", "裁判文书" };

	private View listLoading, loadFaillayout;
	private EditText et_ws_search;
	private ListView lv_ws_search;
	private ToggleButton toggle_searchType;
	private boolean ssjl;
	/**
	 * type is the search kind currently chosen, and it stays null until one is picked in ssjl
	 * mode. shownType is the kind of results now in the list.
	 */
	private String type, shownType;
	/**
	 * Each response clears all three lists, so only one of them holds rows at a time.
	 */
	private List<SearchZxxxEntity> szeList = new ArrayList<SearchZxxxEntity>();
	private List<SearchGGInfoEntity> sgieList = new ArrayList<SearchGGInfoEntity>();
	private List<SearchInfoEntity> sieList = new ArrayList<SearchInfoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ws_search);
		ssjl = getIntent().getBooleanExtra("ssjl", false);
		listLoading = findViewById(R.id.view_loading);
		loadFaillayout = findViewById(R.id.view_load_fail);
		loadFaillayout.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_ws_search).setOnClickListener(this);
		et_ws_search = (EditText) findViewById(R.id.et_ws_search);
		et_ws_search.setHint("请输入当事人姓名/企业名称");
		lv_ws_search = (ListView) findViewById(R.id.lv_ws_search);
		lv_ws_search.setOnItemClickListener(this);
		toggle_searchType = (ToggleButton) findViewById(R.id.toggle_searchType);
		toggle_searchType.setChecked(true);
		toggle_searchType.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		TextView tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
		if (ssjl) {
			title.setText("诉讼记录");
			tv_subtitle.setText("\t选择类型, 输入当事人查询诉讼记录");
			toggle_searchType.setVisibility(View.VISIBLE);
			// In this mode nothing loads until the user searches, so the loading view is hidden.
			listLoading.setVisibility(View.GONE);
		} else {
			title.setText("执行信息");
			tv_subtitle.setText("\t最新执行信息");
			type = "2";
			// The search box is still empty here, so the first request sends an empty name.
			search();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v == toggle_searchType) {
			// A choice sets type and writes its label onto both toggle states, so the label is the
			// same whether the toggle is checked or not.
			new AlertDialog.Builder(this).setTitle("选择搜索类型")
					.setItems(ssjlTypes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							type = String.valueOf(which + 1);
							toggle_searchType.setTextOn(ssjlTypes[which]);
							toggle_searchType.setTextOff(ssjlTypes[which]);
							toggle_searchType.setChecked(true);
						}
					}).show();
		} else if (type == null) {
			ToastUtil.showShortToast(this, "请选择搜索类型");
		} else {
			search();
		}
	}

	private void search() {
		listLoading.setVisibility(View.VISIBLE);
		loadFaillayout.setVisibility(View.GONE);
		// Captured so the response is parsed and routed by the type in force when the request was
		// sent, even if the user picks another type in the meantime.
		final String kind = type;
		String name = et_ws_search.getText().toString().trim();
		try {
			// If gb2312 is unavailable, the name goes out without encoding.
			name = URLEncoder.encode(name, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Type "2" uses the execution-info endpoint with IName. Types "1" and "3" use the document
		// search endpoint with its own type of 1 or 3. Only page 1 is ever requested.
		String url = "2".equals(kind) ? ApiConfig.URL_SEARCH_ZXXX + "IName=" + name + "&pageIndex=1"
				: ApiConfig.URL_SEARCH_WS + name + "&PageIndex=1&type=" + ("1".equals(kind) ? "1" : "3");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.toString();
						// The lists are cleared before parsing, so a non-zero ret leaves an empty
						// list rather than stale rows.
						szeList.clear();
						sgieList.clear();
						sieList.clear();
						if ("2".equals(kind)) {
							// Execution results come in a different envelope, whose content field
							// holds the row array.
							CommentListRetEntity clre = JsonPaser.getObjectDatas(CommentListRetEntity.class, result);
							if ("0".equals(clre.getRet())) {
								szeList.addAll(JsonPaser.getArrayDatas(SearchZxxxEntity.class, clre.getContent()));
							}
						} else {
							SearchRetEntity sre = JsonPaser.getObjectDatas(SearchRetEntity.class, result);
							if ("0".equals(sre.getRet())) {
								// Types "1" and "3" both carry rows in the thread_infos field of
								// the parts object, but they parse into different row classes.
								String rows = JsonPaser.getObjectDatas(SearchPartsEntity.class, sre.getParts()).getThread_infos();
								if ("1".equals(kind)) {
									sgieList.addAll(JsonPaser.getArrayDatas(SearchGGInfoEntity.class, rows));
								} else {
									sieList.addAll(JsonPaser.getArrayDatas(SearchInfoEntity.class, rows));
								}
							}
						}
						// Set only when a response arrives. A failed request keeps the previous
						// value and the previous list.
						shownType = kind;
						// In ssjl mode the adapter gets all three lists, plus the type that says
						// which one to show.
						lv_ws_search.setAdapter(ssjl ? new SearchSsjlResultAdapter(SearchZxxxActivity.this, sieList, sgieList, szeList, kind)
								: new SearchZxxxResultAdapter(SearchZxxxActivity.this, szeList));
						listLoading.setVisibility(View.GONE);
						// Counts rows through the installed adapter, so the empty check works for
						// either adapter.
						if (lv_ws_search.getAdapter().getCount() == 0) {
							ToastUtil.showShortToast(SearchZxxxActivity.this, "没有找到相关记录");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listLoading.setVisibility(View.GONE);
						// The list keeps its previous adapter, and only the failure view is added.
						loadFaillayout.setVisibility(View.VISIBLE);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// position indexes the lists directly because this plain ListView has no header, so
		// position 0 is the first row.
		if ("2".equals(shownType)) {
			intent = new Intent(this, ZhixingInfoDetailActivity.class);
			intent.putExtra("debetorid", szeList.get(position).getID());
		} else if ("1".equals(shownType)) {
			intent = new Intent(this, AnnouncementDetailActivity.class);
			// Announcements open their own detail screen, keyed by the notice id.
			intent.putExtra("threadId", sgieList.get(position).getNoticeID());
		} else {
			intent = new Intent(this, ThreadContentActivity.class);
			intent.putExtra("isid", true);
			intent.putExtra("threadid", Integer.valueOf(sieList.get(position).getThreadid()));
			// Documents open the thread screen with the type fixed to "3".
			intent.putExtra("type", "3");
			intent.putExtra("fromWhere", "SearchWSResultActivity");
		}
		startActivity(intent);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
