/*
 * Collects an account holder name and account number, checks that both are non-empty, and sends
 * them with the current user's ID as GET parameters. The reply is GB2312 JSON whose msg is
 * toasted; ret 0 closes the screen, and any other ret leaves the user on it to correct the input.
 */
package com.dalnolia.knowledge.commontools;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 绑定支付宝收益账号; 结束时 (RESULT_CANCELED) 我的收益重新读取账号
 */
public class MyProfitBindActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameView, accountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprofit_bind);
		((TextView) findViewById(R.id.title)).setText("绑定支付宝");
		nameView = (EditText) findViewById(R.id.myprofit_bind_name);
		accountView = (EditText) findViewById(R.id.myprofit_bind_account);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.myprofit_bind_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and submit share this listener, so the view id picks the branch; anything but back
		// is handled as submit.
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// Trimmed, so input of only spaces counts as empty.
		String name = nameView.getText().toString().trim();
		String account = accountView.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "请输入支付宝实名!", 1000).show();
		} else if (TextUtils.isEmpty(account)) {
			Toast.makeText(this, "请输入支付宝账号!", 1000).show();
		} else {
			RequestParams params = new RequestParams();
			// Assumes UserManager holds a current user; its ID goes with every bind request.
			params.put("userID", UserManager.getUserManager(this).getUser().getUserID());
			params.put("CardName", name);
			params.put("CardNumber", account);
			new AsyncHttpClient().get(ApiConfig.URL_BIND_ACCOUNT_BIND, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject json = new JSONObject(new String(responseBody, "GB2312"));
						Toast.makeText(MyProfitBindActivity.this, json.getString("msg"), 1000).show();
						if (json.getInt("ret") == 0) {
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(MyProfitBindActivity.this, "请检查网络连接！", 1000).show();
				}
			});
		}
	}

	@Override
	protected String getPageTag() {
		return "MyProfitBindActivity";
	}
}
