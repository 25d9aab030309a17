/*
 * Shows the logged-in user's earnings screen: it loads a balance from one endpoint and a bound
 * payout account from another, and lets the user open a bind screen when no account is bound.
 * onCreate inflates the layout and calls initViews. initViews wires the title bar and the bind
 * row, then starts both asynchronous GET requests. Their response callbacks run independently and
 * fill the fields leftgold, name, account and isBind, and update their own text views. onClick
 * reads isBind to decide whether the bind row opens the bind screen. onActivityResult repeats the
 * account query when that screen returns, so the row shows a new binding.
 */
package com.dalnolia.knowledge.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.UserLoginActivity;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收益
 */
public class MyProfitMainActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout bindLinearView;
	private TextView totalProfitView, bindView;
	
	private TextView topTitleView, topBackView, topRightView;
	
	/**
	 * Set true only when the account query returns a non-empty CardNumber; while false, tapping
	 * the bind row opens the bind screen.
	 */
	private boolean isBind = false;
	/**
	 * Balance parsed from the plain-text body of the balance request.
	 */
	private int leftgold = 0;
	/**
	 * Both are taken from the first element of the account query's "content" array.
	 */
	private String name = "", account = "";
	/**
	 * Read once in initViews; getBindNo returns without a request when it is null.
	 */
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprofit_main);
		
		initViews();
	}

	private void initViews(){
		// Must be assigned before getTotalProfit and getBindNo run, because both read it.
		mUser = UserManager.getUserManager(this).getUser();
		
		topTitleView = (TextView) findViewById(R.id.title);
		topBackView = (TextView) findViewById(R.id.back);
		topRightView = (TextView) findViewById(R.id.txTitleRightButton);
		
		bindLinearView = (LinearLayout) findViewById(R.id.myprofit_bindlinear);
		totalProfitView = (TextView) findViewById(R.id.myprofit_total);
		bindView = (TextView) findViewById(R.id.myprofit_bindtext);
		
		topTitleView.setText("我的收益");
		
		topBackView.setOnClickListener(this);
		
		// The details button is hidden, and its click case does nothing.
		topRightView.setVisibility(View.GONE);		
		topRightView.setText("明细");
		topRightView.setOnClickListener(this);
		
		bindLinearView.setOnClickListener(this);
		
		// Both requests are asynchronous, so their results may arrive in either order; each one
		// updates only its own view.
		getTotalProfit();
		getBindNo();
	}

	private void getBindNo(){
		if (mUser == null) {
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(
				"http://app.example/user/EarningsSerch.aspx?userID="
						+ mUser.getUserID(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result;
						try {
							// The body is decoded as GB2312 before JSON parsing; ret 0 means
							// success, and any other value shows msg as a toast.
							result = new String(responseBody, "GB2312");
							JSONObject jsonObject = new JSONObject(result);
							int ret = jsonObject.getInt("ret");
							String msg = jsonObject.getString("msg");
							if (ret == 0) {				
								JSONArray jsonArray = jsonObject.getJSONArray("content");
								// Only element 0 is used; an empty array throws, the exception is
								// caught below, and the bind state stays unchanged.
								JSONObject item = (JSONObject) jsonArray.get(0);
								name = item.getString("CardName");
								account = item.getString("CardNumber");
								
								// An empty CardNumber means no account is bound, so the row
								// invites the user to bind one.
								if (TextUtils.isEmpty(account)) {
									isBind = false;
									bindView.setText("绑定支付宝");
								} else {
									isBind = true;
									bindView.setText("支付宝账号："+account);
								}
								
							} else {
								Toast.makeText(MyProfitMainActivity.this, msg, 1000)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}				
					}

					// Failures of the account query are ignored, so the bind text keeps whatever
					// the layout or an earlier success set.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
		}
		);
	}
	
	private void getTotalProfit() {
		User u = UserManager.getUserManager(this).getUser();
		// With no logged-in user this opens the login screen and closes this one.
		if (u == null) {
			Intent login = new Intent(this, UserLoginActivity.class);
			startActivity(login);
			this.finish();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(
					"https://api.example/bbs/checkusergold.aspx?UserToken=" + mUser.getUsertoken(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String res = new String(responseBody, "gb2312");
								// The body must be a bare integer; other text throws
								// NumberFormatException, which is caught, so the total view stays
								// unchanged.
								leftgold = Integer.parseInt(res);
								totalProfitView.setText(leftgold+"元");
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(MyProfitMainActivity.this, "请检查网络连接！", 1000).show();
						}

					});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;	
		case R.id.txTitleRightButton:
			break;	
		case R.id.myprofit_bindlinear:
			// Once an account is bound, tapping the row does nothing.
			if (!isBind) {
				Intent bind = new Intent(this, MyProfitBindActivity.class);
				// Request code 0 is the one matched in onActivityResult.
				startActivityForResult(bind, 0);
			}
			break;
		}		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The account is queried again only when request 0 comes back with result code 0.
		if (requestCode==0&&resultCode==0) {
			getBindNo();
		}	
	}

	@Override
	protected String getPageTag() {
		return "MyProfitMainActivity";
	}

}
