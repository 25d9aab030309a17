/*
 * Sends one message to the friend passed as the serializable "friend" extra, reusing the
 * message-content layout with its loading view hidden. onClick checks the trimmed text, then
 * builds a GET url with the user's token and the text, both encoded as gb2312. It then shows a
 * progress dialog and queues the request. Both Volley callbacks end in showResult, which dismisses
 * that dialog and reports the outcome.
 */
package com.dalnolia.knowledge.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.model.userEntity.Friend;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 给好友发信息, 发信方式同 MsgContentActivity
 */
public class SendMsgActivity extends BaseActivity implements View.OnClickListener {
	Friend mFriend;
	EditText mMsgContent;
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_msgcontent);
		// The extra must be present. Its user name goes into the title, and its author id goes
		// into the request.
		mFriend = (Friend) getIntent().getSerializableExtra("friend");
		((TextView) findViewById(R.id.txTitleCaption)).setText("发信息给" + mFriend.getUserName());
		findViewById(R.id.view_loading).setVisibility(View.GONE);
		findViewById(R.id.title_left_back_layout).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		mMsgContent = (EditText) findViewById(R.id.msg_neirong);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_left_back_layout) {
			finish();
			return;
		}
		String content = mMsgContent.getText().toString().trim();
		// Text of only whitespace counts as empty because of the trim.
		if (content.length() < 1) {
			new DialogAlert(this, "发信提示", "请输入发送内容！").show();
			return;
		}
		String url;
		try {
			url = "https://ardapp.example/msg/sendmessage.aspx?token="
					+ URLEncoder.encode(UserManager.getUserManager(this).getUser().getUsertoken(), "gb2312")
					+ "&content=" + URLEncoder.encode(content, "gb2312") + "&authorid=" + mFriend.getAuthorID() + "&messageid=0";
		} catch (UnsupportedEncodingException e) {
			// Returns before the progress dialog is shown, so an encoding failure leaves the
			// screen as it was.
			return;
		}
		mProgress = DialogProgress.show(this, "发信中...");
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// getInt defaults to 1, so a reply without ret counts as failure, and only
						// ret 0 is success.
						showResult(JSONUtils.getInt(response, "ret", 1) == 0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showResult(false);
					}
				});
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	/**
	 * Called only from the request callbacks, after onClick has set mProgress, which is dismissed
	 * here.
	 */
	private void showResult(final boolean sent) {
		mProgress.dismiss();
		DialogAlert alert = new DialogAlert(this, "发信提示", sent ? "发信成功！" : "发信失败，请重试!");
		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The activity closes only when the alert is cancelled after a success. After a
				// failure the typed text stays for a retry.
				if (sent) {
					finish();
				}
			}
		});
		alert.show();
	}

	@Override
	protected String getPageTag() {
		return "SendMsgActivity";
	}
}
