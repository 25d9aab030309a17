/*
 * Registration screen: it checks the form fields locally, sends them as a GET request through the
 * application's Volley queue, and fetches an image verification code when the screen opens and
 * each time the image is tapped. Each network response is parsed on a new worker thread. That
 * thread hands the parsed result (user, errMSG or mCode) to a main-thread Handler through fields,
 * then sends a message code. register() fills username, password, phone and email before getData()
 * reads them, and the success handler reads them again when it stores the user.
 */
package com.dalnolia.knowledge.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.dao.UserDao;
import com.dalnolia.knowledge.dialog.DialogAlert;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.model.userEntity.UserValiCode;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 功能简述: 用户注册页面 
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the log tag and also returned by getPageTag().
	 */
	private static final String TAG = "UserRegisterActivity";
	
	/**
	 * Source of the stored city and the device id that getData() puts into the request.
	 */
	private SharedPreferencesHelper sph;

	/**
	 * Written by the worker thread or the error listener just before message 2 is sent, then shown
	 * by mHandler.
	 */
	String errMSG;
	
	/**
	 * Display settings for the verification image: memory and disk caching, RGB_565 bitmaps and no
	 * scaling.
	 */
	DisplayImageOptions options;
	ImageLoader imageLoader;

	DialogProgress mProgress;
	
	/**
	 * Replaced by the parsed server response on the worker thread; mHandler then overwrites its
	 * fields with the values typed into the form.
	 */
	private User user;
	/**
	 * Set by register() on each attempt and read later by getData() and by mHandler case 1.
	 */
	private String username, password, phone, email;
	
	
	private EditText mName = null;
	private EditText mPassword = null;
	private EditText mRPassword = null;
	private EditText mPhone = null;//手机号
	private EditText mEmail = null;
	private EditText mValiCode = null;//验证码
	private ImageView mImageCode = null;
	private Button reg_loginBtn;//登录按钮
	private TextView mGetCode;//获取验证码
	ProgressBar mProgressBar;
	/**
	 * Set on the worker thread in getValCode() and read by mGetCodeHandler case 1.
	 */
	private UserValiCode mCode;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_user_register);
        AppManager.getAppManager().addActivity(this);
        sph = SharedPreferencesHelper.getInstance(UserRegisterActivity.this);
		sph.getStringValue("city");
        initView();
        // Built before the first getValCode() call, so options and imageLoader are already
        // assigned when the asynchronous response reaches mGetCodeHandler.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)  
                .cacheOnDisk(true)  
                .bitmapConfig(Bitmap.Config.RGB_565)    
                .imageScaleType(ImageScaleType.NONE)
                .resetViewBeforeLoading( false) 
                .considerExifParams( false )    
                .build();   
        	imageLoader = ImageLoader.getInstance();

        // Loads the first verification image right away; tapping mImageCode loads a new one.
        getValCode();//获得验证码
	}

	
	private void initView() {
		RelativeLayout title_left_back_layout =  ((RelativeLayout) findViewById(R.id.title_left_back_layout));
		title_left_back_layout.setOnClickListener(this);
		Button mRegister =  ((Button) findViewById(R.id.register));
		mRegister.setOnClickListener(this);
		mName = (EditText) findViewById(R.id.register_name);
		mPassword = (EditText) findViewById(R.id.register_password);
		mRPassword = (EditText) findViewById(R.id.register_repeatpassword);
		mPhone = (EditText) findViewById(R.id.register_phone);
		mEmail = (EditText) findViewById(R.id.register_email);
		mValiCode = (EditText) findViewById(R.id.register_code);
		mImageCode = (ImageView) findViewById(R.id.validcode);
		mImageCode.setOnClickListener(this);//获取验证码
		mProgressBar = (ProgressBar) findViewById(R.id.progress_validcode);
		reg_loginBtn = ((Button) findViewById(R.id.reg_login_btn));//登录按钮
		reg_loginBtn.setOnClickListener(this);
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_imageview_gohome:
		case R.id.title_left_back_layout:
			this.finish();
			break;
		case R.id.reg_login_btn://登录按钮
			ActivityJumpControl.getInstance(UserRegisterActivity.this).gotoUserLoginActivity();

			break;
		case R.id.register://注册
			register();
			break;
		case R.id.validcode:
			getValCode();
			break;
		default:
			break;
		}
	}
	 
	/**
	 * Checks run in order, and the first that fails shows one dialog and stops, so getData(1) runs
	 * only when every check passes. Username and passwords are trimmed but phone and email are
	 * not, so a stray space makes them fail their patterns.
	 */
	private void register() {
		username = mName.getText().toString().trim();
		password = mPassword.getText().toString().trim();
		String rpassword = mRPassword.getText().toString().trim();
		phone = mPhone.getText().toString();
		email = mEmail.getText().toString();
		
		if (username.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入用户名！").show();
		} else if (username.length() > 17) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "用户名在17位以下！").show();
		} else if (password.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入密码！").show();
		} else if (rpassword.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入重复密码！").show();
		} else if (!rpassword.equals(password)) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "两次输入密码不一致！").show();
		} else if (phone.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入手机号！").show();
		} else if (!phone.matches("^1[23456789][0-9]{9}$")) {
		     new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入正确的手机号！").show();
		} else if (email.length() < 1) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入邮箱！").show();
		} else if (!email.matches("^[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+")) {
			new DialogAlert(UserRegisterActivity.this, "注册提示", "请输入正确的邮箱！").show();
		} else {
		     getData(1);
		}
	}

	/**
	 * Built during field initialisation of the activity, so it uses the main thread's looper, and
	 * the dialogs and storage calls below run on the UI thread.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
//			1注册成功，2注册失败
			case 1://注册成功
				// what equals the mLoadStatus passed to getData(), which register() always sets to
				// 1.
				String success = "注册成功，已成功登陆！";
				// 信息本地存储
				user.setUserName(username);
				user.setPassword(password);
				user.setEmail(email);
				user.setTelephone(phone);
				user.setLoginType("1");//登录方式
				// Stores the server's user object after the form values and login type "1" have
				// been written over its fields.
				UserManager.getUserManager(UserRegisterActivity.this).storeUser(user);//用户信息存入缓存中
				DialogAlert alert = new DialogAlert(UserRegisterActivity.this, "注册提示", success);
				// The next screen is started from the cancel listener, so it opens only after this
				// dialog is cancelled; the settings refresh flag is set first.
				alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						TieXueAndroidApplication.settingWantsRefresh = true;
						startActivity(new Intent(UserRegisterActivity.this,
								Go2RenZhengActicity.class));
					}
				});
				alert.show();
				break;
			case 2://注册失败
				String aMSG ;
				// An empty server message falls back to the generic retry text.
				if (errMSG.equals(""))aMSG = "注册失败，请重试！";
				else aMSG = errMSG;
				new DialogAlert(UserRegisterActivity.this, "注册提示", aMSG).show();
				break;
			}
			
		};
	};
	
	/**
	 * Shows a progress dialog, builds the request URL and queues the request; mLoadStatus is sent
	 * back as the message code when the server reports success.
	 */
	private void getData(final int mLoadStatus) {
		mProgress = DialogProgress.show(this, "注册中...");
		String url = "";
		try {
			// Username, password, device id and city are percent-encoded as GB2312; phone and
			// email go in unencoded, relying on register()'s patterns.
			String uname = URLEncoder.encode(username, "GB2312");
			String pwd = URLEncoder.encode(password, "GB2312");
			User user = new User();
			user.setPassword(password);
			String imei = sph.getString("user_imei", "");
			imei = URLEncoder.encode(imei, "GB2312");
			 String city = sph.getStringValue("city");	 
			 // A fixed district name is used when no city has been stored.
			 if (TextUtils.isEmpty(city)) {city = "丰台区";}
		     city = URLEncoder.encode(city, "GB2312");
			url = "https://app.example/user/register.aspx?" + "UserName="+uname+"&Password="+pwd +"&telnumber=" + phone +
					"&email=" + email + "&DeviceUniqueId=" + imei+ "&areaName=" + city+ "&loginType=1";
			// 日志中隐藏密码
			Log.i(TAG, "注册url:" + url.replace("&Password=" + pwd, "&Password=***"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 请求数据
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						new Thread(){

							@Override
							public void run() {
								//解析json数据
								if(JSONUtils.getInt(response, "ret", 1)==0){
									user = JsonPaser.getObjectDatas(User.class,
											response.toString());
									Log.i(TAG, "注册返回user: "+String.valueOf(user));
									mHandler.sendEmptyMessage(mLoadStatus);
								}else {
									errMSG = response.optString("msg");
									mHandler.sendEmptyMessage(2);
								}
								super.run();
							}
							
						}.start();
						// Runs right after the thread starts, so the progress dialog closes before
						// parsing finishes.
						mProgress.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a Volley error the fixed network message is shown through the same
						// failure path, case 2.
						Log.i(TAG, "注册失败:" + error.toString());
						mProgress.dismiss();
						errMSG = "网络错误";
						mHandler.sendEmptyMessage(2);
					}
				});
		// Queued on the request queue shared through the application instance.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	 

	/**
	 * Case 1 stores the code and loads its image URL into mImageCode when the URL is non-empty;
	 * case 2 does nothing, so any earlier image stays shown.
	 */
	private Handler mGetCodeHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
//			1获取成功，2获取失败
			case 1://获取成功
				UserManager.getUserManager(UserRegisterActivity.this).storeUserValiCode(mCode);
				if (mCode.getValiCode() != null && !mCode.getValiCode().equals("")) {
						imageLoader.displayImage(mCode.getValiCode(), mImageCode, options,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri,
											View view) {//图片加载
										// The spinner takes the image's place while it loads, and
										// onLoadingComplete swaps them back.
										mProgressBar.setVisibility(View.VISIBLE);
										mImageCode.setVisibility(View.GONE);
									}
						
									@Override
									public void onLoadingFailed(String imageUri,
											View view, FailReason failReason) {
									}
						
									@Override
									public void onLoadingComplete(String imageUri,
											View view, Bitmap loadedImage) {//图片加载完成
										mProgressBar.setVisibility(View.GONE);
										mImageCode.setVisibility(View.VISIBLE);
									}
								});
						
					
				}
				break;
			case 2://获取失败
				break;
			}
			
		};
	};
	/**
	 * Requests a new verification code; as in getData(), ret 0 means success, and UserDao turns
	 * the JSON into mCode on a worker thread.
	 */
	private void getValCode() {
		String url = "http://app.example/user/getimagecode.aspx";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject tj) {
						new Thread(){
							@Override
							public void run() {
								//解析json数据
								if(JSONUtils.getInt(tj, "ret", 1)==0){
									mCode = UserDao.getRegisterCode(tj);
									mGetCodeHandler.sendEmptyMessage(1);
								}else {
									mGetCodeHandler.sendEmptyMessage(2);
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mGetCodeHandler.sendEmptyMessage(2);
					}
				});
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	@Override
	protected String getPageTag() {
		return TAG;
	}
	
}
