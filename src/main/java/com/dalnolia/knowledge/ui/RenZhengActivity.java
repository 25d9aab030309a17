/*
 * Collects a certification request (real name, certificate number, workplace, city and a photo of
 * the credential), checks it locally and posts it with the photo to the server. onCreate reads the
 * user type and the calling screen from the intent, then initView either pre-fills the form for a
 * resubmission from "UserCenterActivity" or sets hints for a first request. Clicks open the city
 * picker or a photo popup. The popup's camera and gallery results come back through
 * onActivityResult into getImage, which keeps the decoded bitmap in zjBitmap. Network work runs on
 * background threads, which report by message code to the main-thread handler, where the UI is
 * updated.
 */
package com.dalnolia.knowledge.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.citylist.CityActivity;
import com.dalnolia.knowledge.commontools.MyPostTool;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.model.CommonResultEntity;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.CommonUtil;
import com.dalnolia.knowledge.utils.JSONUtils;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.ToastUtil;
import com.dalnolia.knowledge.widget.UpdateUserAvatar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 认证类
 * 
 * 
 * 
 */
public class RenZhengActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RenZhengActivity";
	/** 认证信息 */
    private EditText rz_name,rz_num,rz_place;
    /** 用户ID,用户类型,认证城市,姓名,所在律所,律师执业证书号 */
    private String userid,usertype,rzcity,rzname,rzplace,rznum;
    private TextView tv_city,tv_rz_title;
    /** 上传头像   */
    private UpdateUserAvatar mUpdateUserAvatar;
    private Button btn_uploadpic,btn_submit;
    private ImageView iv_rz;
    private RelativeLayout rl_rz_back,rl_chooseCity;
    private ImageView title_left_back_imageview;
	/** 相机拍摄认证证书  */
	private static final int CAMERA_REQUEST_CODE = 1;
	/** 相册选择认证证书  */
	private static final int IMAGE_REQUEST_CODE = 0;
	/** 认证证书照片  */
	private static final String IMAGE_FILE_NAME = "ZJImage.jpg";
	/**
	 * Last decoded credential photo. renzheng refuses to submit while it is null, and getData
	 * uploads it.
	 */
	private Bitmap zjBitmap;
	/**
	 * Only set for gallery picks; camera shots are read back through uri instead.
	 */
	private String mPhotoPath;
	 DialogProgress mProgress;
	/**
	 * File Uri handed to the camera as EXTRA_OUTPUT; the CAMERA_REQUEST_CODE result decodes the
	 * photo from its path.
	 */
	private Uri uri;
	/**
	 * Calling screen; "UserCenterActivity" switches the page into resubmission mode.
	 */
	private String fromwhere="";
	/** 用户认证错误 ,申请认证类型*/
	private String rzFailError,certificationType="1";
	/**
	 * Earlier certification data passed in the "rzInfo" extra, used only to pre-fill the form.
	 */
	private User rzUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng);
		AppManager.getAppManager().addActivity(this);
		
		usertype = getIntent().getStringExtra("usertype");
		fromwhere = getIntent().getStringExtra("fromwhere");
		
		// The constant sits on the left of equals, so a missing extra (null) falls through to a
		// first-time request.
		if ("UserCenterActivity".equals(fromwhere)) {
			rzUser = (User) getIntent().getExtras().get("rzInfo");
			certificationType = "2";
		}
		
		// userid stays null when nobody is logged in; renzheng checks for that before submitting.
		if (UserManager.getUserManager(this).getUser() != null) {
			userid = UserManager.getUserManager(this).getUser().getUserID();
		}
		
		// Must run after usertype, fromwhere and rzUser are set, because initView branches on all
		// three.
		initView();
	}

	
	/** 初始化View */
	private void initView() {
		rl_chooseCity = (RelativeLayout) findViewById(R.id.rl_chooseCity);
		rl_chooseCity.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_rz_title = (TextView) findViewById(R.id.tv_rz_title);
		rl_rz_back = (RelativeLayout) findViewById(R.id.rl_rz_back);
		rl_rz_back.setOnClickListener(this);
		
		rz_name = (EditText) findViewById(R.id.rz_name);
		rz_num = (EditText) findViewById(R.id.rz_num);
		rz_place = (EditText) findViewById(R.id.rz_place);
		iv_rz = (ImageView) findViewById(R.id.iv_rz);
		
		title_left_back_imageview = (ImageView) findViewById(R.id.title_left_back_imageview);
		title_left_back_imageview.setOnClickListener(this);
		btn_uploadpic = (Button) findViewById(R.id.btn_uploadpic);
		btn_uploadpic.setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		/** 律师认证    */
		if ("1".equals(usertype)) {
			tv_rz_title.setText("律师认证");
			/** 从用户中心进入,设置文本框内容    */
			if ("UserCenterActivity".equals(fromwhere)) {
				rz_name.setText(rzUser.getRealName());
				rz_num.setText(rzUser.getExecuteBusNum());
				rz_place.setText(rzUser.getCourtName());
			    tv_city.setText(rzUser.getAreaName());
			    //认证失败
			    getRZFailData();
			}else{
				rz_num.setHint("请输入您的律师执业证书号");
				rz_place.setHint("请输入您的所在律所");
			}
		   /** 法官认证    */
		} else if("6".equals(usertype)){
			tv_rz_title.setText("法官认证");
			if ("UserCenterActivity".equals(fromwhere)) {//用户从个人中心进入
				rz_name.setText(rzUser.getRealName());
				rz_num.setText(rzUser.getExecuteBusNum());
				rz_place.setText(rzUser.getCourtName());
			    tv_city.setText(rzUser.getAreaName());
			    getRZFailData();
			}else{
				rz_num.setHint("请输入您的工作证号");
				rz_place.setHint("请输入您的所在法院");
			}
			
		}
		
	}
	
	@Override
	public void onClick(View v) {
		/** 跳转城市选择  */
		if(v == rl_chooseCity){
			// Request code 2 is matched in onActivityResult, which reads "CityName" from the
			// result.
			startActivityForResult(new Intent(RenZhengActivity.this, CityActivity.class),2);
		}
		
		/** 上传证件照   */
		if(v == btn_uploadpic){
			// A new popup is built on every click with this activity as its listener; its buttons
			// are matched by id further down in this method.
			mUpdateUserAvatar = new UpdateUserAvatar(RenZhengActivity.this,this);
			ColorDrawable cd = new ColorDrawable(0x000000);   
			mUpdateUserAvatar.setBackgroundDrawable(cd);
			// Dims the whole window to 40% opacity behind the popup; onDismiss restores it to 1.0.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mUpdateUserAvatar.showAtLocation((View) findViewById(R.id.fl_rz), Gravity.BOTTOM, 0, 0);
		}
		
		/** 提交认证请求   */
		if(v == btn_submit){
			renzheng();
		}
		
		 // Popup buttons are compared by id rather than by field, since this class holds no
		 // reference to them.
		 if (v.getId() == R.id.capture_pic_bt) {
				//拍一张
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (CommonUtil.sdCardIsAvailable()) {
					// Without a storage card no EXTRA_OUTPUT is set, and the camera result branch
					// then shows a toast instead of decoding.
					uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME));
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					intentFromCapture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				
			    // Each dismiss is followed by onDismiss so the window is not left dimmed.
			    if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
			    	mUpdateUserAvatar.dismiss();
			    	onDismiss();
				}
		}
			
		 if (v.getId() == R.id.select_pic_bt) {
				//选择相册
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				
				if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
					mUpdateUserAvatar.dismiss();
					onDismiss();
				}
			}
		 
			if (v.getId() == R.id.close_update_avatar) {
				//关闭
				if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
					mUpdateUserAvatar.dismiss();
					onDismiss();
				}
			}
		 
			if(v.getId()==R.id.title_left_back_imageview){
				finish();
			}
	}
	
	/** 弹框消失     */
	public void onDismiss() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancel is handled; requestCode tells gallery (0), camera (1) and
		// city picker (2) apart.
		if(resultCode != RESULT_CANCELED){
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				//文件路径上传头像
				String[] projection = {MediaStore.Images.Media.DATA};
				// Resolves the picked content Uri to a file path through the DATA column, because
				// getImage decodes from a path.
				Cursor cursor = managedQuery(data.getData(), projection, null, null,
						null);	
				if(cursor!=null){
					int colunm_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row is read.
					cursor.moveToFirst();
					mPhotoPath = cursor.getString(colunm_index);//图片地址
					Log.i(TAG, "相册选择："+mPhotoPath);
					getImage(mPhotoPath);
				}
				
				break;
			case CAMERA_REQUEST_CODE:
				// Checked again because uri was only set when the card was available at capture
				// time.
				if (CommonUtil.sdCardIsAvailable()) {
					//文件路径上传头像
					Log.i(TAG, "拍照上传:"+uri.getPath());
					getImage(uri.getPath()); 
				} else {
					Toast.makeText(RenZhengActivity.this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				rzcity = data.getStringExtra("CityName");
				tv_city.setText(rzcity);
				break;
			}
		}
	}
	
	/**
	 * Decodes at half width and height (inSampleSize 2, so a 4000x3000 photo becomes 2000x1500, a
	 * quarter of the pixels), shows it in iv_rz and keeps it in zjBitmap for upload.
	 */
	private void getImage(String path) {
		//压缩图片
			if (zjBitmap != null) {
				zjBitmap.recycle();
				zjBitmap = null;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			zjBitmap = BitmapFactory.decodeFile(path, options);
			if (zjBitmap == null) {//无文件路径或无法解码
				Toast.makeText(RenZhengActivity.this, "图片读取失败", Toast.LENGTH_LONG).show();
				iv_rz.setVisibility(View.GONE);//上一张已回收
				return;
			}

			//图片转为字节数组
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			zjBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
			
			iv_rz.setVisibility(View.VISIBLE);
			iv_rz.setImageBitmap(zjBitmap);
			
			try {
				baos.flush();
				baos.close();
			   } catch (IOException e) {
				e.printStackTrace();
			}finally {
				System.gc();
			}
		}
	
	/** 提交认证请求   */
	private void renzheng(){
		// Values are trimmed, so input made only of spaces counts as empty.
		rzname = rz_name.getText().toString().trim();
		rznum = rz_num.getText().toString().trim();
		rzplace = rz_place.getText().toString().trim();
		rzcity = tv_city.getText().toString().trim();
		
		// The login check comes first; field checks only run for a logged-in user.
		if(userid == null || "".equals(userid)){
			   Toast.makeText(RenZhengActivity.this, "当前未登录,请重新登录", Toast.LENGTH_LONG).show();
		}else{	
		   // All four texts and a photo are required. rzcity comes from tv_city's text, so a city
		   // pre-filled from rzUser also counts.
		   if(rzname == null || "".equals(rzname) || rznum == null || "".equals(rznum)
			  || rzplace == null || "".equals(rzplace) || rzcity == null || "".equals(rzcity)
			  || zjBitmap == null){
			   Toast.makeText(RenZhengActivity.this, "认证信息不能为空", Toast.LENGTH_LONG).show();
		   }else{
			   getData();
		   }
		}
	}
	
	/** 请求发送认证资料     	 */
	private void getData() {
		// The progress dialog is closed only by handler cases 0 to 2, each sent once by the thread
		// below.
		mProgress = DialogProgress.show(RenZhengActivity.this, "提交中...");
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userid", userid));
				params.add(new BasicNameValuePair("realname", rzname));
				params.add(new BasicNameValuePair("usertype", usertype));
				params.add(new BasicNameValuePair("aeroname", rzcity));
				params.add(new BasicNameValuePair("courtName", rzplace));
				params.add(new BasicNameValuePair("executeBusNum", rznum));
				params.add(new BasicNameValuePair("certificationType", certificationType));
				MyPostTool tool = new MyPostTool();
				String con;
				try {
					// The form pairs and zjBitmap go to MyPostTool.post in one request.
					con = tool.post("https://api.example/user/UserCheck.aspx?", params,
							zjBitmap, null);
				} catch (RuntimeException e) {
					// 网络错误或服务器错误: 提交失败
					handler.sendEmptyMessage(2);
					return;
				}
				Log.i(TAG, "提交结果:"+con);
				CommonResultEntity cre = JsonPaser.getObjectDatas(CommonResultEntity.class, con);
				// ret "0" means accepted, "-8" means already verified or under review, and
				// anything else means failure.
				if("0".equals(cre.getRet())){
					//提交成功，更新本地用户信息
					User user = new User();
					user.setAdutingState("1");
					user.setAdutingUserType(usertype);
					user.setRealName(rzname);
					user.setExecuteBusNum(rznum);
					user.setCourtName(rzplace);
					user.setAreaName(rzcity);
					//存储本地用户认证信息
	    			UserManager.getUserManager(RenZhengActivity.this).storeRzInfo(user);
					handler.sendEmptyMessage(0);
				}else if("-8".equals(cre.getRet())){
					handler.sendEmptyMessage(1);
				}else{
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	/**
	 * Created on the main thread during construction, so handleMessage runs there. Codes 0 to 2
	 * come from getData and close the progress dialog; codes 3 and 4 come from getRZFailData and
	 * leave it alone.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/*提交认证成功*/
			case 0:
				mProgress.dismiss();
				ToastUtil.showShortToast(RenZhengActivity.this, "提交成功,请等待审核");
				// Opens MainActivity after a success; this page is not finished here.
				startActivity(new Intent(RenZhengActivity.this, MainActivity.class));
				break;
			/*认证信息不能重复提交*/
			case 1:
				mProgress.dismiss();
				ToastUtil.showShortToast(RenZhengActivity.this, "用户已验证或正在审核中,不能重复验证");
				break;
			/*提交失败,请稍候重试*/
			case 2:
				mProgress.dismiss();
				ToastUtil.showShortToast(RenZhengActivity.this, "提交失败,请稍候重试");
				break;
			// errorType "0" to "3" maps to name, number, workplace and city. The matching field
			// turns red and a toast is shown; other values change nothing.
			case 3:
				//姓名错误
				if("0".equals(rzFailError)){
					rz_name.setTextColor(getResources().getColor(R.color.text_red_press));
					ToastUtil.showShortToast(RenZhengActivity.this, "姓名与证件姓名不符");
				}
				//证件号错误
				if("1".equals(rzFailError)){
					rz_num.setTextColor(getResources().getColor(R.color.text_red_press));
					ToastUtil.showShortToast(RenZhengActivity.this, "证件号错误");
				}
				//工作地点错误
				if("2".equals(rzFailError)){
					rz_place.setTextColor(getResources().getColor(R.color.text_red_press));
					ToastUtil.showShortToast(RenZhengActivity.this, "工作地点错误");
				}
				//所在城市错误
				if("3".equals(rzFailError)){
					tv_city.setTextColor(getResources().getColor(R.color.text_red_press));
					ToastUtil.showShortToast(RenZhengActivity.this, "所在城市错误");
				}
				break;
				//认证失败原因失败
			case 4:
				ToastUtil.showShortToast(RenZhengActivity.this, "获取认证失败原因失败,请重新提交");
				break;
			}
		}
	};
	
	/** 请求认证失败信息  */
	private void getRZFailData() {
		String url = "http://api.example/user/UserErrorType.aspx?userID="+userid;
		Log.i(TAG, "认证失败信息url:"+url);
		JsonObjectRequest request = new JsonObjectRequest(
				Request.Method.GET, url,
				null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						Log.i(TAG, "认证失败信息:"+response.toString());
						// Parsing is moved off the Volley callback onto a plain thread; results
						// reach the UI only through handler.
						new Thread(){
							@Override
							public void run() {
								// A missing ret defaults to 1, so it is treated as a failure.
								int flag = JSONUtils.getInt(response, "ret", 1);//正确返回码ret:0
								if (0 == flag) {
									JSONArray jsonArray = response.optJSONArray("content");
									try {
										// Only the first entry's errorType is read. On
										// JSONException the previous value is kept and case 3 is
										// still sent.
										rzFailError = jsonArray.getJSONObject(0).getString("errorType");
										Log.i(TAG, "认证错误信息:"+rzFailError);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(3);
								}else{
									handler.sendEmptyMessage(4);
								}
								super.run();
							}
						}.start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "获取认证失败原因失败:"+error.toString());
						handler.sendEmptyMessage(4);
					}
				});
		// Queued on the app-wide Volley queue held by the application instance.
		TieXueAndroidApplication.getInstance().mQueue.add(request);
}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
