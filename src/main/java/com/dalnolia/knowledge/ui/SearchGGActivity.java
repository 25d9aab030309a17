/*
 * Shows a court-announcement search screen. On creation it fetches a fixed first page of notices
 * with Volley, parses the JSON on a background thread, and posts message 0 or 1 to mHandler, which
 * switches between the loading, failure and list views. The list shows at most ten entries from
 * sigeList, and tapping one opens a detail screen for that notice. A search needs a type chosen
 * from a dialog first; the search icon then passes the trimmed text and that type's code to a
 * results screen. A popup under the header's right item opens an apply screen or the user's own
 * notice list, or the login screen when no user is stored.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.commontools.AnnouncementDetailActivity;
import com.dalnolia.knowledge.model.searchEntity.SearchGGInfoEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchPartsEntity;
import com.dalnolia.knowledge.model.searchEntity.SearchRetEntity;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchGGActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Used as the log tag and returned by getPageTag.
	 */
	private static final String TAG = "SearchGGActivity";

	private TextView back;
	private TextView title;
	private TextView tv_subtitle;

	private LinearLayout right_text;

	private EditText et_ws_search;
	private ImageView iv_ws_search;// 搜索

	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;// 加载失败布局

	private ListView lv_ws_search;

	private String searchContent;// 搜索内容

	/**
	 * Built in iniPopupWindow; stays null if building it throws, which onDialogButtonClick checks
	 * before use.
	 */
	private PopupWindow pw;

	private ToggleButton toggle_searchType;
	
	private TextView tv_ggmenu1;
	private TextView tv_ggmenu2;
	
	/**
	 * Receives right_text's screen coordinates in onDialogButtonClick.
	 */
	private int[] mLocation = new int[2];
	
	/**
	 * Starts empty, so the adapter reports zero rows until a parse replaces the whole list.
	 */
	private List<SearchGGInfoEntity> sigeList = new ArrayList<SearchGGInfoEntity>();
	
	/**
	 * Holds a code from selChannels after a dialog pick; stays 0 until then, and searching is
	 * refused while it is 0.
	 */
	private int selChannel = 0;
	
	/**
	 * Dialog labels, in the same order as selChannels, so one dialog index selects both a label
	 * and a code.
	 */
	private String[] selTypes = new String[]{"诉状副本及开庭传票","裁判文书","宣告失踪、死亡","执行文书","公示催告",
	    "破产文书","海事文书","仲裁文书","拍卖公告","清算公告","遗失声明","其他","更正","银行债券催收公告","版权公告"};
	
	/**
	 * Channel codes sent as noticeType, one per label in selTypes. The dialog index maps to a code
	 * one higher, e.g. "裁判文书" at index 1 sends "2". No code is 0, so selChannel == 0 means no type
	 * was picked yet.
	 */
	private int[] selChannels = new int[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ws_search);

		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		// Tapping the failure layout retries the load, handled in onClick.
		loadFaillayout.setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
		right_text = (LinearLayout) findViewById(R.id.right_text);
		right_text.setOnClickListener(this);
		right_text.setVisibility(View.VISIBLE);
		title.setText("法院公告");
		tv_subtitle.setText("\t最新法院公告");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		et_ws_search = (EditText) findViewById(R.id.et_ws_search);
		et_ws_search.setHint("请输入当事人姓名/企业名称");
		iv_ws_search = (ImageView) findViewById(R.id.iv_ws_search);
		iv_ws_search.setOnClickListener(this);

		lv_ws_search = (ListView) findViewById(R.id.lv_ws_search);
		lv_ws_search.setOnItemClickListener(this);

		toggle_searchType = (ToggleButton) findViewById(R.id.toggle_searchType);
		toggle_searchType.setVisibility(View.VISIBLE);
		toggle_searchType.setChecked(true);
		toggle_searchType.setOnClickListener(this);
		// The popup must exist before right_text can be tapped, because onDialogButtonClick only
		// shows an existing pw.
		iniPopupWindow();
		
		//初始化数据
		getData();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v == iv_ws_search) {//搜索点击
			// Without a chosen type, a toast is shown and no search starts.
			if(selChannel==0){
				ToastUtil.showShortToast(this, "请选择公告类型");
				return;
			}
			searchContent = et_ws_search.getText().toString().trim();
			Intent intent = new Intent(this, SearchGGResultActivity.class);
			intent.putExtra("searchContent", searchContent);
			// The code goes as a string, e.g. picking "拍卖公告" at index 8 sets selChannel to 9 and
			// sends "9".
			intent.putExtra("noticeType", String.valueOf(selChannel));
			startActivity(intent);
		}
		// Retry: show the spinner, hide the failure and list views, then request again.
		if (v == loadFaillayout) {
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			lv_ws_search.setVisibility(View.GONE);
			getData();
		}
		if (v == right_text) {
			onDialogButtonClick();
		}
		if (v == tv_ggmenu1) {
			// The popup is closed first so it does not stay open over the next screen.
			if (pw.isShowing()) {
				pw.dismiss();
			}
			// With no stored user, the login screen opens instead of the requested page.
			User mUser = UserManager.getUserManager(this).getUser();
			if (mUser == null) {
				startActivity(new Intent(this, UserLoginActivity.class));
			} else {
				startActivity(new Intent(this, ApplyGGActivity.class));
			}
		}
		if (v == tv_ggmenu2) {
			if (pw.isShowing()) {
				pw.dismiss();
			}
			User mUser = UserManager.getUserManager(this).getUser();
			if (mUser == null) {
				startActivity(new Intent(this, UserLoginActivity.class));
			} else {
				startActivity(new Intent(this, MyGGListActivity.class));
			}
		}
		if (v == back) {
			finish();
		}
		if(v==toggle_searchType){
			AlertDialog ad = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).setTitle("选择公告类型")
					.setItems(selTypes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which indexes both arrays, keeping the code and the label in
									// step.
									selChannel = selChannels[which];
									// Setting both the on and off texts to the label keeps the
									// chosen type visible in either toggle state.
									toggle_searchType.setTextOn(selTypes[which]);
									toggle_searchType.setTextOff(selTypes[which]);
									toggle_searchType.setChecked(true);
									dialog.dismiss();
								}
							}).show();
			  // 给对话框标题分割线和标题文字着色
			  int divierId = ad.getContext().getResources()
			          .getIdentifier("android:id/titleDivider", null, null);
			  // The framework's divider and title ids are looked up by name after show(), since
			  // the dialog's views exist only once it is shown.
			  View divider = ad.findViewById(divierId);
			   divider.setBackgroundColor(getResources().getColor(
			          R.color.tv_background));

			  int titleId = ad.getContext().getResources()
			          .getIdentifier("android:id/alertTitle", null, null);
			  // This local title hides the header field of the same name inside this block.
			  TextView title = (TextView)ad.findViewById(titleId);
			  title.setTextColor(getResources().getColor(R.color.tv_background));
		}
	}

	/**
	 * Requests page 1 of type 1, noticeType 1 with an empty title. The response listener runs on
	 * the main thread, so parsing moves to a new thread, which reports through mHandler: 0 for
	 * success, 1 for failure.
	 */
	private void getData() {
		String url = "http://api.example/bbs/JudgementDocument.aspx?title=&PageIndex=1&type=1&noticeType=1";
		Log.i(TAG, "搜索地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						final String result = response.toString();
						Log.i(TAG, "搜索结果:" + result);
						new Thread(){
							@Override
							public void run() {
								SearchRetEntity sre = JsonPaser.getObjectDatas(SearchRetEntity.class, result);
								// Only ret "0" counts as success; any other value shows the
								// failure view.
								if("0".equals(sre.getRet())){
									SearchPartsEntity spe = JsonPaser.getObjectDatas(SearchPartsEntity.class, sre.getParts());
									// The list is swapped before message 0 is sent, so the
									// handler's new adapter reads the fresh data.
									sigeList = JsonPaser.getArrayDatas(SearchGGInfoEntity.class, spe.getThread_infos());
									mHandler.sendEmptyMessage(0);
								}else{
									mHandler.sendEmptyMessage(1);
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						// Besides sending message 1, the error path sets the same three
						// visibilities directly; both give the failure view.
						mHandler.sendEmptyMessage(1);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
						lv_ws_search.setVisibility(View.GONE);
					}
				});
		// Caching is off, so every retry goes to the network.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may change
	 * views posted from the parse thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each success installs a new adapter, which reads the current sigeList.
				lv_ws_search.setAdapter(new SwaListAdapter(SearchGGActivity.this));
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
	 * Reads the outer sigeList directly instead of keeping its own copy.
	 */
	class SwaListAdapter extends BaseAdapter{

		LayoutInflater inflater;
		
		public SwaListAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Caps the rows at ten: 25 notices show 10, while 4 show 4.
			return sigeList.size()<10?sigeList.size():10;
		}

		@Override
		public Object getItem(int position) {
			return sigeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and a new one is inflated only when none is passed in.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_ws_search_item, null);
			}
			TextView tv_search_title = (TextView) convertView.findViewById(R.id.tv_search_title);
			// The title line shows the notice's legal person, and the second line shows its
			// publish date.
			tv_search_title.setText(sigeList.get(position).getLegalPerson());
			TextView tv_search_time = (TextView) convertView.findViewById(R.id.tv_search_time);	
			tv_search_time.setText(sigeList.get(position).getPubDate());
			return convertView;
		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(sigeList.size()>=position){
			TextView tv = (TextView) view.findViewById(R.id.tv_search_title);
			// Greys the tapped title as visited, then opens the detail screen with the notice ID
			// as the threadId extra.
			tv.setTextColor(getResources().getColor(R.color.textClickGray));
			Intent intent = new Intent(this, AnnouncementDetailActivity.class);
			intent.putExtra("threadId", sigeList.get(position).getNoticeID());
			startActivity(intent);
		}
	}

	/**
	 * Inflates the two-item menu and routes both items to onClick. A transparent background is set
	 * with outside touch enabled, so a tap outside closes the popup. Any exception is printed and
	 * leaves pw null.
	 */
	protected void iniPopupWindow() {
		try {
			 //获取自定义布局文件activity_gg_menu.xml的视图  
	        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))  
	                .inflate(R.layout.activity_gg_menu,  
	                        null);
			tv_ggmenu1 = (TextView) layout.findViewById(R.id.tv_ggmenu1);
			tv_ggmenu2 = (TextView) layout.findViewById(R.id.tv_ggmenu2);
			tv_ggmenu1.setOnClickListener(this);
			tv_ggmenu2.setOnClickListener(this);
			pw = new PopupWindow(layout,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					false);
			pw.setFocusable(true);
			pw.setBackgroundDrawable(getResources().getDrawable(
					R.color.transparent));
			pw.setOutsideTouchable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles the popup: a second tap on right_text closes it, otherwise it drops down below
	 * right_text.
	 */
	public void onDialogButtonClick() {
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
			} else {
				right_text = (LinearLayout) findViewById(R.id.right_text);
				right_text.getLocationOnScreen(mLocation);
				 pw.showAsDropDown(right_text);
			}
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
	

}
