/*
 * Shows one conversation thread and lets the user reply to it. onCreate reads the clicked Message
 * from the "msg" intent extra and the current user's token, then getData fetches the thread over
 * Volley. A worker thread parses the reply into mTempList, and mHandler copies it to mList and
 * draws it with loadMsg. Sending goes through send, which checks and encodes the text, then
 * getSendData, whose result reaches mSendHandler as 1 for success or 2 for failure. The worker
 * threads write mTempList and netMSG before posting the message that reads them.
 */
package com.dalnolia.knowledge.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.config.Configs;
import com.dalnolia.knowledge.dao.UserDao;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.model.userEntity.MessageList;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 消息详情页
 */
public class MsgContentActivity extends BaseActivity implements View.OnClickListener {
	Button mSend;
	/**
	 * Error text shown by mHandler's case 0; it is set before message 0 is sent.
	 */
	String netMSG = "";
	DialogProgress mProgress;
	com.dalnolia.knowledge.model.userEntity.Message msg;
	User mUser = null;
	String mUserToken;
	/**
	 * Both lists start empty; mList is replaced by mTempList when a load message arrives.
	 */
	MessageList mList = new MessageList();
	MessageList mTempList = new MessageList();
	LinearLayout mCantainer;
	LinearLayout listLoading;
	LinearLayout loadFaillayout;
	EditText mMsgContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_msgcontent);
		// initView and getData both read msg immediately, so this extra must be present.
		msg = (com.dalnolia.knowledge.model.userEntity.Message) getIntent().getSerializableExtra("msg");
		mUser = UserManager.getUserManager(MsgContentActivity.this).getUser();
		// mUserToken stays null when UserManager returns no user.
		if (mUser != null)
			mUserToken = mUser.getUsertoken();
		initView();
		getData(Configs.LISTVIEW_LOADDATA_LOAD, this.mUserToken);
	}

	private void initView() {

		RelativeLayout title_left_back_layout = (RelativeLayout) this
				.findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		TextView mTitle = (TextView) this.findViewById(R.id.txTitleCaption);
		mTitle.setText("与" + msg.getOtherName() + "通讯中");
		listLoading = (LinearLayout) this.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) this.findViewById(R.id.view_load_fail);
		mCantainer = (LinearLayout) this.findViewById(R.id.msgcontent);
		mMsgContent = (EditText) this.findViewById(R.id.msg_neirong);
		mSend = (Button) this.findViewById(R.id.btn_send);
		mSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.details_imageview_gohome:
			finish();
			break;
		case R.id.title_left_back_layout:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否输入发信内容
	 */
	private void send() {
		// Whitespace-only input counts as empty and stops here with an alert.
		if (mMsgContent.getText().toString().trim().length() < 1) {
			DialogAlert alert = new DialogAlert(this, "发信提示", "请输入发送内容！");
			alert.show();
			return;
		} else {
			String mContent = "";
			try {
				// The text is URL-encoded as GB2312 before it goes into the query string; if that
				// charset is unsupported, the send is dropped.
				mContent = URLEncoder.encode(mMsgContent.getText().toString()
						.trim(), "gb2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			// 1 is the status that mSendHandler treats as success.
			getSendData(1, mContent);
		}
	}

	/**
	 * 发信
	 */
	private void getSendData(final int mLoadStatus, String mContent) {
		// The progress dialog is dismissed in both listeners, on response and on error.
		mProgress = DialogProgress.show(this, "发信中...");
		String mUserToken_encode = "";
		try {
			// The token is encoded the same way; if encoding fails it stays an empty string and
			// the request still goes out.
			mUserToken_encode = URLEncoder.encode(this.mUserToken, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "https://ardapp.example/msg/"
				+ "sendmessage.aspx?" + "token=" + mUserToken_encode
				+ "&content=" + mContent + "&authorid=" + msg.getOtherID()
				+ "&messageid=" + msg.getMessageID();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// The ret check runs off the main thread and reports through mSendHandler;
						// the dialog is dismissed as soon as the thread starts, without waiting
						// for it.
						new Thread() {
							@Override
							public void run() {
								if (JSONUtils.getInt(response, "ret", 1) == 0) {
									mSendHandler.sendEmptyMessage(mLoadStatus);
								} else {
									mSendHandler.sendEmptyMessage(2);
								}
								super.run();
							}
						}.start();
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mSendHandler.sendEmptyMessage(2);
						mProgress.dismiss();
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Message 1 shows a success alert whose cancel sets settingWantsRefresh and closes this
	 * screen. Message 2 shows a failure alert whose cancel sets the same flag but keeps the screen
	 * open for another try.
	 */
	private Handler mSendHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DialogAlert alert = new DialogAlert(MsgContentActivity.this,
						"发信提示", "发信成功！");
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						TieXueAndroidApplication.settingWantsRefresh = true;
						MsgContentActivity.this.finish();
					}
				});
				alert.show();
				break;
			case 2:
				DialogAlert failAlert = new DialogAlert(
						MsgContentActivity.this, "发信提示", "发信失败，请重试!");
				failAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						TieXueAndroidApplication.settingWantsRefresh = true;
					}
				});
				failAlert.show();
				break;
			}
		};
	};

	/**
	 * 加载当前用户消息列表
	 */
	private void loadMsg() {
		// The user id is the part of the token before the first underscore, so a token of 123_abc
		// gives 123; a prefix that is not a number makes Integer.valueOf throw.
		String suserid = mUserToken.split("_")[0];
		// 将当前点击的短信里面加入数据集
		mList.getDataList().add(0, msg);
		int userid = Integer.valueOf(suserid);
		for (com.dalnolia.knowledge.model.userEntity.Message nmsg : mList
				.getDataList()) {
			View item = LayoutInflater.from(this).inflate(
					R.layout.msg_content_item, null);
			LinearLayout content = (LinearLayout) item
					.findViewById(R.id.msg_content);
			TextView client = (TextView) item.findViewById(R.id.message_client);
			TextView date = (TextView) item.findViewById(R.id.message_date);

			client.setText(nmsg.getMessge());
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Dashes become slashes before the string goes to Date(String), and the result is
			// reformatted as yyyy-MM-dd HH:mm.
			String mdate = sd.format(new Date(nmsg.getDate().replace("-", "/")));
			// Rows written by the current user get a red date and the UserCenter background; other
			// rows name the sender instead.
			if (nmsg.getAuthorid() == userid) {
				date.setText(mdate + " 发自 本人 ");
				date.setTextColor(getResources().getColor(
						R.color.tab_text_red_press));
				content.setBackgroundColor(getResources().getColor(
						R.color.UserCenter));
			} else {
				date.setText(mdate + " 来自 " + nmsg.getUserName());
			}
			mCantainer.addView(item);
			// 更新读取完短信的总数
			Intent intent = new Intent("com.dalnolia.knowledge.action.APP_NOTICE");
			intent.putExtra("noticeReplyCount",
					TieXueAndroidApplication.mNoticeReplyCount);
			intent.putExtra("noticeAboutMeCount",
					TieXueAndroidApplication.mNoticeAboutMeCount);
			intent.putExtra("noticeNewThreadCount",
					TieXueAndroidApplication.mNoticeNewTHreadCount);
			intent.putExtra("msgMyCount", TieXueAndroidApplication.mMsgMyCount-1);
			intent.putExtra("msgSysCount", TieXueAndroidApplication.mMsgSysCount);
			sendBroadcast(intent);
		}
	}

	/**
	 * 获取当前用户消息列表
	 */
	private void getData(final int mLoadStatus, String userToken) {
		// 加载获取用户消息数据的请求
		String url = "https://ardapp.example/msg/getusermessage.aspx?" + "token=" + userToken
				+ "&userid=" + msg.getAuthorid() + "&messageid="
				+ msg.getMessageID();
		// The URL carries the token, the clicked message's author id and its message id.
		// mLoadStatus travels through to mHandler, so the caller chooses which case handles the
		// result.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread() {
							@Override
							public void run() {
								JSONObject tj = response;// 用于存放数据的json对象
								// 判断数据是否加载成功
								if (JSONUtils.getInt(tj, "ret", 1) == 0) {
									mTempList = UserDao.GetMyMessageList(tj);// 对json对象进行解析
									mHandler.sendEmptyMessage(mLoadStatus);
								} else {
									// Reads the reply's msg field, with 网络错误 passed to JSONUtils
									// as the fallback.
									netMSG = JSONUtils.getString(tj, "msg",
											"网络错误");
									mHandler.sendEmptyMessage(0);
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley calls this on the main thread, so the views are changed here as
						// well as by message 0.
						netMSG = "网络错误";
						mHandler.sendEmptyMessage(0);
						listLoading.setVisibility(View.GONE);
						loadFaillayout.setVisibility(View.VISIBLE);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);// 将数据请求放入队列中
	}

	/**
	 * Only LISTVIEW_LOADDATA_LOAD draws rows through loadMsg; REFRESH only swaps mList, and
	 * LOADMORE only hides the status views. Java rejects duplicate case labels, so none of these
	 * constants equals 0, the failure case that shows netMSG in an alert.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Configs.LISTVIEW_LOADDATA_LOAD:
				mList = mTempList;
				loadMsg();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				mCantainer.setVisibility(View.VISIBLE);
				break;
			case Configs.LISTVIEW_LOADDATA_REFRESH:
				mList = mTempList;
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				break;
			case Configs.LISTVIEW_LOADDATA_LOADMORE:
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				break;
			case 0:
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.VISIBLE);
				new DialogAlert(MsgContentActivity.this, "提示", netMSG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected String getPageTag() {
		return "MsgContentActivity";
	}
}
