/*
 * Shows the detail record fetched for the debetorid passed in the intent. onCreate binds the
 * views, then getData requests the record and fills the labels. The screen switches between
 * loading, no-data, failed and result panels through setSuccess and setFailed. A response with ret
 * 0 goes to setResult; any other ret, or a network failure, shows the failed panel with a toast.
 * Tapping the failed panel calls getData again, and the back label finishes the activity.
 */
package com.dalnolia.knowledge.commontools;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhixingInfoDetailActivity extends BaseActivity implements View.OnClickListener{ 
	private LinearLayout loadingLinear;
	private LinearLayout nodataLinear;
	private LinearLayout failedLinear;
	private ScrollView scrollView;
	private TextView topTitleView;
	private TextView topBackView;
	/**
	 * Set from the intent extra in initViews; if the extra is absent it becomes null, and the
	 * request URL then carries the text "null".
	 */
	private String debetorid = "";
	
	
	
	private TextView zhixingNameView;
	private TextView zhengjianCodeView;
	private TextView chargeNameView;
	private TextView zhixingCourtView;
	private TextView provinceView;
	private TextView yijuCodeView;
	private TextView lianTimeView;
	private TextView anhaoView;
	private TextView yijudanweiView;
	private TextView yiwuView;
	private TextView lvxingConditionView;
	private TextView jutiConditionView;
	private TextView publishTimeView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhixinginfo_detail);
		
		// initViews must run before getData, because it reads debetorid and binds the panels that
		// the response callbacks toggle.
		initViews();
		getData();
	}
	
	private void initViews(){

		debetorid = getIntent().getStringExtra("debetorid");
		topTitleView = (TextView) findViewById(R.id.title);
		topBackView = (TextView) findViewById(R.id.back);
		topTitleView.setText("查询结果");
		topBackView.setOnClickListener(this);
		
		loadingLinear = (LinearLayout) findViewById(R.id.view_loading);
		nodataLinear = (LinearLayout) findViewById(R.id.view_load_nodata);
		failedLinear = (LinearLayout) findViewById(R.id.view_load_fail);
		// The failed panel doubles as a retry button, and onClick routes it back to getData.
		failedLinear.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.zhixing_detail_scroll);
		
	    zhixingNameView = (TextView) findViewById(R.id.zhixinginfo_detail_zhixingname);
		zhengjianCodeView = (TextView) findViewById(R.id.zhixinginfo_detail_zhengjiancode);
		chargeNameView = (TextView) findViewById(R.id.zhixinginfo_detail_chargename);
		zhixingCourtView = (TextView) findViewById(R.id.zhixinginfo_detail_zhixingcourt);
		provinceView = (TextView) findViewById(R.id.zhixinginfo_detail_province);
		yijuCodeView = (TextView) findViewById(R.id.zhixinginfo_detail_zhixingyijucode);
		lianTimeView = (TextView) findViewById(R.id.zhixinginfo_detail_liantime);
		anhaoView = (TextView) findViewById(R.id.zhixinginfo_detail_anhao);
		yijudanweiView = (TextView) findViewById(R.id.zhixinginfo_detail_yijudanwei);
		yiwuView = (TextView) findViewById(R.id.zhixinginfo_detail_yiwu);
		lvxingConditionView = (TextView) findViewById(R.id.zhixinginfo_detail_lvxingcondition);
		jutiConditionView = (TextView) findViewById(R.id.zhixinginfo_detail_juticondition);
		publishTimeView = (TextView) findViewById(R.id.zhixinginfo_detail_publishtime);
	}
	
	/******************
	 * 获取被执行人详情数据
	 */
	private void getData(){

		String url = ApiConfig.GetURL("http://app.example/Servers/DebetorContent.aspx?debetorid="+debetorid);
		Log.e("debug", url);
		
		AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	try {
            		// Hides the loading and failed panels as soon as any response arrives. A
            		// nonzero ret then switches to the failed panel, while a JSON parse error only
            		// prints the stack trace and leaves the result panel showing.
            		setSuccess();
					String result = new String(responseBody,"GB2312");//服务器返回GB2312编码的内容
					JSONObject resultObj = new JSONObject(result);
					// getInt and getString throw if ret or msg is missing, which lands in the
					// JSONException branch below.
					int ret = resultObj.getInt("ret");
					String msg = resultObj.getString("msg");
					if(ret == 0){//ret为0表示成功
						setResult(resultObj);
					}
					else{
						setFailed();
						Toast.makeText(ZhixingInfoDetailActivity.this, msg, 1000).show();
					}
            	} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            	// Network or HTTP-error path: statusCode and body are ignored, and the failed
            	// panel is shown with a fixed toast message.
            	setFailed();
                Toast.makeText(ZhixingInfoDetailActivity.this, "获取公告失败", 1000).show();
            }
        });
	}
	
	@Override
    protected String getPageTag() {
        return "ZhixingInfoDetailActivity";
    }
	
	/**
	 * Leaves only the failed panel visible; that panel is clickable and triggers a retry.
	 */
	private void setFailed(){
		loadingLinear.setVisibility(View.GONE);
		nodataLinear.setVisibility(View.GONE);
		failedLinear.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves only the result scroll view visible; it is called before the body is parsed.
	 */
	private void setSuccess(){
		loadingLinear.setVisibility(View.GONE);
		nodataLinear.setVisibility(View.GONE);
		failedLinear.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the back label and the failed panel register this listener, so any other id falls
		// through the switch with no effect.
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.view_load_fail:
			getData();
			break;
		}
	}
	/**
	 * Reads only the first element of the content array. If the array is empty, get(0) throws and
	 * no view changes. Fields are set in order, so if a key is missing, the views before it get
	 * the new text and the rest keep their previous text; the JSONException is only printed.
	 */
	private void setResult(JSONObject result){
		try {
			JSONObject object = (JSONObject) result.getJSONArray("content").get(0);
			zhixingNameView.setText(object.getString("IName"));
			zhengjianCodeView.setText(object.getString("CardNum"));
			chargeNameView.setText(object.getString("Buesinessentity"));
			zhixingCourtView.setText(object.getString("CourtName"));
			provinceView.setText(object.getString("AreaName"));
			yijuCodeView.setText(object.getString("GistCID"));
			lianTimeView.setText(object.getString("RegDate"));
			anhaoView.setText(object.getString("CaseCode"));
			yijudanweiView.setText(object.getString("GistUnit"));
			yiwuView.setText(object.getString("Duty"));
			lvxingConditionView.setText(object.getString("Performance"));
			jutiConditionView.setText(object.getString("DisreputTypeName"));
			publishTimeView.setText(object.getString("PublicDate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
