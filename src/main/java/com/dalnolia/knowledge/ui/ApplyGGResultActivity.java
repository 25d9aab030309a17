/*
 * Shows a confirmation screen for a notice application passed in through the intent, loads the
 * user's account balance, and submits the application with an image and a file. initViews reads
 * the ApplyGGEntity extra and the optional NoticeID, fills the views by mapping 1-based codes onto
 * the label arrays, then calls getyue, which stores the balance in leftgold. Submitting compares
 * feegold with leftgold, builds JSON with parseJsonParams and posts it on a background thread. The
 * result returns as a Message to handler, which dismisses the progress dialog and either opens
 * MyGGListActivity or shows the server's message.
 */
package com.dalnolia.knowledge.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.alipay.AlipayActivity;
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.commontools.MyPostTool;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.model.ggEntity.ApplyGGEntity;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 		initViews():初始化控件，赋值
 * 		parseJsonParams():获取Json参数
 */
public class ApplyGGResultActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "ApplyGGResultActivity";
	/**
	 * Application data from the intent; every view and the submitted JSON are read from it, so it
	 * must be present before initViews runs.
	 */
	private ApplyGGEntity mAge;
	private User mUser;
	private Intent intent;
	private Button zhifuView,submitView;
	private TextView topTitleView,backView,applyNameView,applyCodeView,applyPhoneView,courtNameView,
	courtJudgerView,courtPhoneView,announceTypeView,announceNumView,publishTypeView,feeView,yueView;
	private DialogProgress prgDialog;
	/**
	 * An empty noticeId means a new application (auditType "1"); a non-empty one gives auditType
	 * "2". Both go into the submit URL query.
	 */
	private String noticeId,auditType;
	/**
	 * Stays 0 until the balance request succeeds, so an early submit with a fee of 50 hits 50>0
	 * and only shows the insufficient-balance toast.
	 */
	private int leftgold=0;//账户余额
	private int feegold=0;//费用
	/**
	 * Indexed by code minus one, so NoticeType "2" gives index 1, 裁判文书; a code outside 1..20
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String[] ggTypes=new String[]{"诉状副本及开庭传票","裁判文书","宣告失踪、死亡","执行文书","公示催告","破产文书",
			"海事文书","仲裁文书","拍卖公告","清算公告","遗失声明","其他(行政执法公告、公证书、致歉声明等)","更正","银行债券催收公告","版权公告"
			,"起诉状副本","上诉状副本","开庭传票","无主财产认领公告","司法鉴定书"};
	/**
	 * Same code-minus-one lookup; parseJsonParams sends this label text, not the numeric code.
	 */
	private  String[] ggWordTypes=new String[]{"300字以下","300-400字","400-500字","500-600字","600-700字"};
	private  String[] fbTypes=new String[]{"普通","加急","特急"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applygg_result);
		AppManager.getAppManager().addActivity(ApplyGGResultActivity.this);
		initViews();
	}
	private void initViews() {
		intent=getIntent();
		mAge=(ApplyGGEntity) intent.getSerializableExtra("ApplyGGEntity");
		noticeId=intent.getStringExtra("NoticeID");
		// isEmpty is true for both null and "", and the null case is replaced by "" so the word
		// null never reaches the query string.
		if(TextUtils.isEmpty(noticeId)){
		auditType="1";
		noticeId="";}else{
			auditType="2";
		}
		mUser = UserManager.getUserManager(this).getUser();
		
		topTitleView = (TextView) findViewById(R.id.title);
		backView = (TextView) findViewById(R.id.back);
		topTitleView.setText("公告申请");
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		
		applyNameView=(TextView) findViewById(R.id.tv_ggname);
		applyCodeView=(TextView) findViewById(R.id.tv_creditid);
		applyPhoneView=(TextView) findViewById(R.id.tv_ggphone);
		applyNameView.setText(mAge.getLegalPerson());
		applyCodeView.setText(mAge.getIdCard());
		applyPhoneView.setText(mAge.getTelephone());
		
		courtNameView=(TextView) findViewById(R.id.tv_ggcourt);
		courtJudgerView=(TextView) findViewById(R.id.tv_ggjudge);
		courtPhoneView=(TextView) findViewById(R.id.tv_ggjudge_phone);
		courtNameView.setText(mAge.getCourt());
		courtJudgerView.setText(mAge.getGudge());
		courtPhoneView.setText(mAge.getGudgeTelephone());
		
		announceTypeView=(TextView) findViewById(R.id.tv_ggtype);
		announceNumView=(TextView) findViewById(R.id.tv_ggword);
		publishTypeView=(TextView) findViewById(R.id.tv_ggfbtype);
		// A non-numeric code throws NumberFormatException here, which initViews does not catch.
		announceTypeView.setText(ggTypes[Integer.parseInt(mAge.getNoticeType())-1]);
		announceNumView.setText(ggWordTypes[Integer.parseInt(mAge.getNoticeNumber())-1]);
		publishTypeView.setText(fbTypes[Integer.parseInt(mAge.getPublishType())-1]);
		
		feeView=(TextView) findViewById(R.id.tv_money);
		yueView=(TextView) findViewById(R.id.tv_yue);
		zhifuView=(Button) findViewById(R.id.button1);
		submitView=(Button)findViewById(R.id.btn_next);
		// Parsed once here for the balance check, while the view shows the raw string.
		feegold=Integer.parseInt(mAge.getNoticeCost());
		feeView.setText(mAge.getNoticeCost());
		
		zhifuView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		// The balance loads asynchronously; yueView keeps its layout text until a response is
		// parsed.
		getyue();
	}
	private void getyue(){
		/*
		 * 获取账户余额
		 */
		AsyncHttpClient client = new AsyncHttpClient();
		// 定义异步回调接口
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is decoded as gb2312 and must be a bare integer; otherwise the
					// exception is only logged and leftgold keeps its previous value.
					String res = new String(responseBody,"gb2312");
					leftgold=Integer.parseInt(res);
					yueView.setText(leftgold+"元");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Failures are ignored, leaving leftgold at its last value.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		};
		// 向目标URL发送请求
		String url = "https://mapi.service.example/bbs/checkusergold.aspx?UserToken="
				+ UserManager.getUserManager(this).getUser().getUsertoken();
		client.get(url, handler);
	}
	@Override
	protected String getPageTag() {
		return "ApplyGGResultActivity";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.button1://充值
			Intent zhifuIntent=new Intent(this,AlipayActivity.class);
			startActivity(zhifuIntent);
			break;
		case R.id.btn_next://提交审核
			submitAnnounce();
			break;
		}
	}
	
	
	/**
	 * 上传认证信息并作简单的判断
	 */
	private String params;
	private void submitAnnounce() {
		// Uses the most recently fetched balance; an equal fee and balance are allowed through.
		if(feegold>leftgold){
			Toast.makeText(this,"余额不足，请充值！", 1000).show();
		}else{
		
		try {
			// Kept in a field so the anonymous thread can read it; a parse error here is caught by
			// the outer catch and no request is sent.
			params = parseJsonParams();
			
			String url = "http://app.service.example/Notice/NoticeMang.aspx"+"?auditType="+auditType+"&noticeid="+noticeId;
			
			prgDialog = DialogProgress.show(this, "提交中...");

			// Decoded on the UI thread before the thread starts; decodeFile returns null when the
			// file cannot be decoded.
			final Bitmap bitmap = BitmapFactory.decodeFile(mAge.getPicpath());
			final String filePath = mAge.getFilepath();
			// 非UI线程中上传数据
			new Thread() {
				public void run() {
					List<org.apache.http.NameValuePair> pairs = new ArrayList<org.apache.http.NameValuePair>();
					pairs.add(new BasicNameValuePair("parameterToJson",params));
					pairs.add(new BasicNameValuePair("userid", mUser.getUserID()));
					pairs.add(new BasicNameValuePair("noticeSouce", "android"));
					MyPostTool tool = new MyPostTool();
					try{
						// The file path is URL-decoded before upload, and the reply must be JSON
						// carrying "ret" and "msg".
						String con = tool.postFile(url, pairs, bitmap, URLDecoder.decode(filePath));
						JSONObject object = new JSONObject(con);
						int ret=object.getInt("ret");
						String msg=object.getString("msg");
						Message message = android.os.Message.obtain();
						// ret becomes what: handler treats 0 as success and any other value as
						// failure, showing msg.
						message.what = ret;
						message.obj = msg;
						handler.sendMessage(message);
					}catch(Exception e){
						// 上传失败或返回的不是JSON
						e.printStackTrace();
						// Any network or JSON error is reported as what=1, so handler shows the
						// generic message and still dismisses the dialog.
						handler.sendMessage(handler.obtainMessage(1, "提交失败,请稍候重试"));
					}
				};
			}.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * 上传数据返回响应
	 */
	private Handler handler = new Handler(){
		// Created with the no-argument constructor during construction, so messages arrive on the
		// main thread, where toasts and dialogs can be touched.
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){		
				Toast.makeText(ApplyGGResultActivity.this,"发布成功!", 1000).show();
				if(prgDialog!= null){
					prgDialog.dismiss();
				}
				// The result is set before finish so the caller receives RESULT_OK, then the
				// notice list is opened.
				ApplyGGResultActivity.this.setResult(RESULT_OK);
				finish();
				startActivity(new Intent(ApplyGGResultActivity.this,MyGGListActivity.class));
			}else{
				Toast.makeText(ApplyGGResultActivity.this,msg.obj.toString(),1000).show();
				if(prgDialog!= null){
				prgDialog.dismiss();}
			}
		};
	};
	/**
	 * NoticeType, PublishType and NoticeCost are sent as integers and NoticeNumber as its label
	 * text; a bad code throws NumberFormatException, which submitAnnounce's catch absorbs.
	 */
	private String parseJsonParams() throws JSONException{
		JSONObject paramsJson=new JSONObject();
		paramsJson.put("LegalPerson", mAge.getLegalPerson());
		paramsJson.put("IdCard", mAge.getIdCard());
		paramsJson.put("Telephone", mAge.getTelephone());
		paramsJson.put("Court", mAge.getCourt());
		paramsJson.put("Gudge", mAge.getGudge());
		paramsJson.put("GudgeTelephone", mAge.getGudgeTelephone());
		paramsJson.put("NoticeType", Integer.parseInt(mAge.getNoticeType()));
		paramsJson.put("NoticeNumber", ggWordTypes[Integer.parseInt(mAge.getNoticeNumber())-1]);
		paramsJson.put("PublishType", Integer.parseInt(mAge.getPublishType()));
		paramsJson.put("NoticeCost", Integer.parseInt(mAge.getNoticeCost()));
		return paramsJson.toString();
	}
}
