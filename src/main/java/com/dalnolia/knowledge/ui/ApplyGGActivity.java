/*
 * A form screen for filing a notice. It gathers six text fields, three choices made in list
 * dialogs, an image from the camera or gallery, and a document picked through ExDialog. It then
 * checks them and hands an ApplyGGEntity to ApplyGGResultActivity. When opened with fromwhere
 * "MyGGListActivity", it first loads the rejected notice for NoticeID, refills the form and shows
 * the rejection reason. The click handlers, onActivityResult and the network callback all write
 * shared fields (the three indices, picpath, filepath, houzhui, ggBitmap), and go2Next reads them
 * all at submit time.
 */
package com.dalnolia.knowledge.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.dialog.ExDialog;
import com.dalnolia.knowledge.model.CommentEntity.CommentListRetEntity;
import com.dalnolia.knowledge.model.ggEntity.ApplyGGEntity;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.CommonUtil;
import com.dalnolia.knowledge.utils.JsonPaser;
import com.dalnolia.knowledge.utils.NoticeCostUtil;
import com.dalnolia.knowledge.utils.ToastUtil;
import com.dalnolia.knowledge.widget.UpdateUserAvatar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class ApplyGGActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "ApplyGGActivity";
	private TextView title, back, tv_upload_ggpic, tv_upload_ggfile;
	private EditText et_ggname, et_ggcreditid, et_ggphone, et_ggcourt, et_ggjudge,
			et_ggjudge_phone;
	private Button btn_next;
	private ToggleButton toggle_ggType, toggle_ggWord, toggle_ggfbType;
	/**
	 * Decoded preview image; go2Next treats null as "no image chosen", so a failed decode blocks
	 * submission.
	 */
	private Bitmap ggBitmap;
	private ImageView iv_gg ,iv_gg_file;
	private TextView tv_ggError;

	/**
	 * Form values snapshotted in go2Next; houzhui holds the part of filepath after its last dot
	 * and is compared against txt/doc/docx.
	 */
	private String ggname = "", ggcreditid = "", ggphone = "", ggcourt = "",
			ggjudge = "", ggjudgephone = "", picpath = "", filepath = "",
			fromwhere, NoticeID, houzhui = "";

	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final String IMAGE_FILE_NAME = "GGImage.jpg";
	private static final int FILE_SELECT_CODE = 0x111;
	/**
	 * Output target for the camera intent, read back in the CAMERA_REQUEST_CODE branch of
	 * onActivityResult.
	 */
	private Uri uri;
	private UpdateUserAvatar mUpdateUserAvatar;

	/**
	 * Selected codes, not array positions; 0 means nothing picked yet, because every channel array
	 * starts at 1.
	 */
	private int ggIndex = 0, ggWordIndex = 0, fbIndex = 0;
	private String[] ggTypes = { "诉状副本及开庭传票", "裁判文书", "宣告失踪、死亡", "执行文书", "公示催告",
			"破产文书", "海事文书", "仲裁文书", "拍卖公告", "清算公告", "遗失声明",
			"其他(行政执法公告、公证书、致歉声明等)", "更正", "银行债券催收公告", "版权公告", "起诉状副本",
			"上诉状副本", "开庭传票", "无主财产认领公告", "司法鉴定书" };
	/**
	 * Each channel equals its label's position plus one, so picking the third label (which = 2)
	 * stores 3; the Handler reverses this with index - 1.
	 */
	private int[] ggChannels = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
			15, 16, 17, 18, 19, 20 };
	private String[] ggWordTypes = { "300字以下", "300-400字", "400-500字", "500-600字",
			"600-700字" };
	private int[] ggWordChannels = { 1, 2, 3, 4, 5 };

	private String[] fbTypes = { "普通", "加急", "特急" };
	private int[] fbChannels = { 1, 2, 3 };

	private ApplyGGEntity agge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applygg);
		fromwhere = getIntent().getStringExtra("fromwhere");
		NoticeID = getIntent().getStringExtra("NoticeID");
		// Views must be bound before getData, because its Handler writes into them.
		initView();

		if ("MyGGListActivity".equals(fromwhere)) {
			getData();
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("发布公告");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		et_ggname = (EditText) findViewById(R.id.et_ggname);
		et_ggcreditid = (EditText) findViewById(R.id.et_ggcreditid);
		et_ggphone = (EditText) findViewById(R.id.et_ggphone);
		et_ggcourt = (EditText) findViewById(R.id.et_ggcourt);
		et_ggjudge = (EditText) findViewById(R.id.et_ggjudge);
		et_ggjudge_phone = (EditText) findViewById(R.id.et_ggjudge_phone);
		toggle_ggType = (ToggleButton) findViewById(R.id.toggle_ggType);
		toggle_ggType.setChecked(true);
		toggle_ggType.setOnClickListener(this);
		toggle_ggWord = (ToggleButton) findViewById(R.id.toggle_ggWord);
		toggle_ggWord.setChecked(true);
		toggle_ggWord.setOnClickListener(this);
		toggle_ggfbType = (ToggleButton) findViewById(R.id.toggle_ggfbType);
		toggle_ggfbType.setChecked(true);
		toggle_ggfbType.setOnClickListener(this);
		tv_upload_ggpic = (TextView) findViewById(R.id.tv_upload_ggpic);
		tv_upload_ggpic.setOnClickListener(this);
		tv_upload_ggfile = (TextView) findViewById(R.id.tv_upload_ggfile);
		tv_upload_ggfile.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		iv_gg = (ImageView) findViewById(R.id.iv_gg);
		iv_gg_file = (ImageView) findViewById(R.id.iv_gg_file);

		tv_ggError = (TextView) findViewById(R.id.tv_ggError);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The checks below are independent ifs rather than else-ifs, so after finish() the
		// remaining comparisons still run; only one view ever matches.
		if (v == back) {
			finish();
		}

		if (v == tv_upload_ggpic) {
			mUpdateUserAvatar = new UpdateUserAvatar(this, this);
			// Dims the activity window to 40% while the popup is open; onDismiss restores full
			// opacity and must be called every time the popup is dismissed.
			ColorDrawable cd = new ColorDrawable(0x000000);
			mUpdateUserAvatar.setBackgroundDrawable(cd);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.4f;
			getWindow().setAttributes(lp);
			mUpdateUserAvatar.showAtLocation(
					(View) findViewById(R.id.ll_applygg), Gravity.BOTTOM, 0, 0);
		}

		// 拍照
		if (v.getId() == R.id.capture_pic_bt) {
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断SD卡是否存在，并且可读写
			if (CommonUtil.sdCardIsAvailable()) {
				uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), IMAGE_FILE_NAME));
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intentFromCapture.putExtra(
						MediaStore.EXTRA_VIDEO_QUALITY, 0);
			}
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
				onDismiss();
			}
		}
		// 相册选取
		if (v.getId() == R.id.select_pic_bt) {
			Intent intentFromGallery = new Intent();
			// 设置文件类型
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
				onDismiss();
			}
		}

		if (v.getId() == R.id.close_update_avatar) {// 关闭
			if (mUpdateUserAvatar != null && mUpdateUserAvatar.isShowing()) {
				mUpdateUserAvatar.dismiss();
				onDismiss();
			}
		}

		// 选取文件
		if (v == tv_upload_ggfile) {
			Intent intent = new Intent();
			// ExDialog is started explicitly; the data only supplies a starting directory and a
			// match-all type.
			intent.setDataAndType(Uri.fromFile(new File("/sdcard")), "*/*");
			intent.setClass(this, ExDialog.class);
			startActivityForResult(intent, FILE_SELECT_CODE);
		}

		// 公告类型
		if (v == toggle_ggType) {
			AlertDialog ad = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).setTitle("选择公告类型")
					.setItems(ggTypes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Stores the code, not the position, and shows the chosen label on the
							// toggle in both states so it reads the same checked or unchecked.
							ggIndex = ggChannels[which];

							toggle_ggType.setTextOn(ggTypes[which]);
							toggle_ggType.setTextOff(ggTypes[which]);
							toggle_ggType.setChecked(true);

							dialog.dismiss();
						}
					}).show();
			// Styling runs after show() because the dialog's title views only exist once the
			// dialog has been shown.
			AlertDialogStyle(ad);

		}

		// 字数
		if (v == toggle_ggWord) {
			AlertDialog ad = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).setTitle("选择字数")
					.setItems(ggWordTypes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							ggWordIndex = ggWordChannels[which];

							toggle_ggWord.setTextOn(ggWordTypes[which]);
							toggle_ggWord.setTextOff(ggWordTypes[which]);
							toggle_ggWord.setChecked(true);

							dialog.dismiss();
						}
					}).show();

			AlertDialogStyle(ad);
		}

		// 发布类型
		if (v == toggle_ggfbType) {
			AlertDialog ad = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).setTitle("选择发布类型")
					.setItems(fbTypes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							fbIndex = fbChannels[which];

							toggle_ggfbType.setTextOn(fbTypes[which]);
							toggle_ggfbType.setTextOff(fbTypes[which]);
							toggle_ggfbType.setChecked(true);

							dialog.dismiss();
						}
					}).show();
			AlertDialogStyle(ad);
		}

		if (v == btn_next) {
			go2Next();
		}

	}

	public void onDismiss() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Looks up the platform's internal title and divider views by resource name and recolours them
	 * to R.color.tv_background.
	 */
	private void AlertDialogStyle(AlertDialog ad) {
		// 设置title及其分割线颜色
		int divierId = ad.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = ad.findViewById(divierId);
		divider.setBackgroundColor(getResources().getColor(R.color.tv_background));
		int titleId = ad.getContext().getResources()
				.getIdentifier("android:id/alertTitle", null, null);
		TextView title = (TextView) ad.findViewById(titleId);
		title.setTextColor(getResources().getColor(R.color.tv_background));
	}

	/**
	 * 获取图片及文件
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancel is processed, so each branch assumes data or uri is
		// present.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:// 相册图片
				String[] projection = { MediaStore.Images.Media.DATA };
				// Turns the gallery content URI into a filesystem path through the MediaStore DATA
				// column, then uses only the first row.
				Cursor cursor = managedQuery(data.getData(), projection, null, null,
						null);
				if (cursor != null) {
					int colunm_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picpath = cursor.getString(colunm_index);
					Log.i(TAG, "相册选择：" + picpath);
					getImage(picpath);
				}
				break;
			case CAMERA_REQUEST_CODE:// 拍照
				if (CommonUtil.sdCardIsAvailable()) {
					Log.i(TAG, "拍照上传:" + uri.getPath());
					// The camera writes to the fixed GGImage.jpg, so each new photo replaces the
					// previous one at the same path.
					picpath = uri.getPath();
					getImage(uri.getPath());
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case FILE_SELECT_CODE:
				// This local uri hides the field, so the camera's output path is left as it was.
				Uri uri = data.getData();
				// Keeps everything after the first eight characters of the URI string. For a
				// 20-character string, substring(8, 20) keeps characters 8 through 19. go2Next
				// URL-decodes the result before checking that the file exists.
				filepath = uri.toString().substring(8, uri.toString().length());
				Log.i(TAG, "文件路径:" + filepath);

				if (!"".equals(filepath)) {
					iv_gg_file.setVisibility(View.VISIBLE);
				}

				// A name with no dot leaves houzhui at its previous value; for "a/b.docx",
				// lastIndexOf gives the dot and houzhui becomes "docx".
				if (filepath.lastIndexOf(".") != -1) {
					houzhui = filepath.substring(filepath.lastIndexOf(".") + 1,
							filepath.length());
				}
				break;
			}
		}
	}

	private void getImage(String path) {
		// Recycles the previous preview before decoding a new one, so repeated picks don't hold
		// two full bitmaps.
		if (ggBitmap != null) {
			ggBitmap.recycle();
			ggBitmap = null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 表明图片的长宽是原来的1/2
		options.inSampleSize = 2;
		// 根据文件路径获取到需要处理的图片
		ggBitmap = BitmapFactory.decodeFile(path, options);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// 把BitMap对象解析成流 (解码失败时 ggBitmap 为 null, 提交时提示信息不全)
		if (ggBitmap != null) {
			ggBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		}
		iv_gg.setVisibility(View.VISIBLE);
		// A null bitmap clears the preview, yet the view stays visible.
		iv_gg.setImageBitmap(ggBitmap);
		// 关闭流
		try {
			baos.flush();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	private void go2Next() {

		ggname = et_ggname.getText().toString().trim();
		ggcreditid = et_ggcreditid.getText().toString().trim();
		ggphone = et_ggphone.getText().toString().trim();
		ggcourt = et_ggcourt.getText().toString().trim();
		ggjudge = et_ggjudge.getText().toString().trim();
		ggjudgephone = et_ggjudge_phone.getText().toString().trim();

		// Any blank trimmed field, missing image, nonexistent decoded file path or unpicked choice
		// (index 0) gives one generic message; the user is not told which item failed.
		if ("".equals(ggname) || "".equals(ggcreditid) || "".equals(ggphone)
				|| "".equals(ggcourt) || "".equals(ggjudge)
				|| "".equals(ggjudgephone) || ggBitmap == null
				|| !new File(URLDecoder.decode(filepath)).exists()
				|| ggIndex == 0 || ggWordIndex == 0 || fbIndex == 0) {
			ToastUtil.showShortToast(this, "所有信息不能为空！");
		} else {
			// The extension check is case-sensitive, so "DOC" or "Docx" is rejected even when the
			// file exists.
			if("txt".equals(houzhui) || "doc".equals(houzhui) || "docx".equals(houzhui)) {
				Intent intent = new Intent(this, ApplyGGResultActivity.class);
				ApplyGGEntity age = new ApplyGGEntity();
				age.setLegalPerson(ggname);
				age.setIdCard(ggcreditid);
				age.setTelephone(ggphone);
				age.setGudge(ggjudge);
				age.setCourt(ggcourt);
				age.setGudgeTelephone(ggjudgephone);
				// NoticeCostUtil takes its arguments in the order type, publish type, word count,
				// which differs from the order of the fields.
				age.setNoticeCost(NoticeCostUtil.getNoticeCost(ggIndex, fbIndex,
						ggWordIndex));
				// The three choices are sent as their numeric codes as strings, e.g. word band 2
				// becomes "2".
				age.setNoticeNumber(String.valueOf(ggWordIndex));
				age.setNoticeType(String.valueOf(ggIndex));
				age.setPublishType(String.valueOf(fbIndex));
				age.setPicpath(picpath);
				age.setFilepath(filepath);
				intent.putExtra("ApplyGGEntity", age);
				// NoticeID is null unless the activity was started with it, as on the resubmission
				// path.
				intent.putExtra("NoticeID", NoticeID);
				Log.i(TAG, "公告信息:" + age);
				startActivity(intent);
			}else {
				ToastUtil.showShortToast(this, "请选择txt或word文件！");
			}
			
		}
	}

	/**
	 * 获得审核不通过的内容
	 */
	private void getData() {
		// The notice id is appended to the query string as it stands, without encoding.
		String url = "http://api.example/Notice/NoticeErrorInfo.aspx?noticeID=" + NoticeID;
		Log.i(TAG, "公告审核不过地址:" + url);
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final String result = response.toString();
						Log.i(TAG, "审核不过结果:" + result);

						// The Volley listener runs on the main thread, so JSON parsing is moved to
						// a worker thread and the UI update is posted back through mHandler.
						new Thread() {
							public void run() {
								CommentListRetEntity clre = JsonPaser
										.getObjectDatas(
												CommentListRetEntity.class,
												result);
								if ("0".equals(clre.getRet())) {
									List<ApplyGGEntity> ageList = JsonPaser
											.getArrayDatas(ApplyGGEntity.class,
													clre.getContent());
									// agge is assigned before the message is sent, so the Handler
									// always reads the loaded entity; only the first list entry is
									// used.
									agge = ageList.get(0);
									mHandler.sendEmptyMessage(0);
								} else {
									// A ret other than "0" and a network failure both end in
									// message 1 and the same retry toast.
									mHandler.sendEmptyMessage(1);

								}
							};
						}.start();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求失败:" + error.toString());
						mHandler.sendEmptyMessage(1);
					}
				});

		// Caching is off so each visit fetches the current rejection details.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

	/**
	 * 将获取的数据填入ui
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				tv_ggError.setVisibility(View.VISIBLE);
				StringBuffer sb = new StringBuffer();

				// Maps errorType codes "0" to "8" to a reason text; any other code leaves the
				// error line visible but empty.
				if ("0".equals(agge.getErrorType())) {
					sb.append("姓名错误");
				} else if ("1".equals(agge.getErrorType())) {
					sb.append("证件号错误");
				} else if ("2".equals(agge.getErrorType())) {
					sb.append("联系电话错误");
				} else if ("3".equals(agge.getErrorType())) {
					sb.append("承办法院错误");
				} else if ("4".equals(agge.getErrorType())) {
					sb.append("承办法官错误");
				} else if ("5".equals(agge.getErrorType())) {
					sb.append("法官联系电话错误");
				} else if ("6".equals(agge.getErrorType())) {
					sb.append("公告类型错误");
				} else if ("7".equals(agge.getErrorType())) {
					sb.append("图片错误");
				} else if ("8".equals(agge.getErrorType())) {
					sb.append("公告字数错误");
				}

				tv_ggError.setText(sb.toString());

				et_ggname.setText(agge.getLegalPerson());
				et_ggcreditid.setText(agge.getIdCard());
				et_ggphone.setText(agge.getTelephone());
				et_ggcourt.setText(agge.getCourt());
				et_ggjudge.setText(agge.getGudge());
				et_ggjudge_phone.setText(agge.getGudgeTelephone());

				// A non-numeric NoticeType makes Integer.valueOf throw NumberFormatException; the
				// same holds for PublishType below.
				ggIndex = Integer.valueOf(agge.getNoticeType());
				// The word count comes back as its label text and is mapped to its code by
				// matching the ggWordTypes strings; an unmatched label leaves ggWordIndex
				// unchanged.
				if ("300字以下".equals(agge.getNoticeNumber())) {
					ggWordIndex = 1;
				} else if ("300-400字".equals(agge.getNoticeNumber())) {
					ggWordIndex = 2;
				} else if ("400-500字".equals(agge.getNoticeNumber())) {
					ggWordIndex = 3;
				} else if ("500-600字".equals(agge.getNoticeNumber())) {
					ggWordIndex = 4;
				} else if ("600-700字".equals(agge.getNoticeNumber())) {
					ggWordIndex = 5;
				}

				fbIndex = Integer.valueOf(agge.getPublishType());

				// Toggles are relabelled only when all three codes are positive. For example,
				// NoticeType "3" shows ggTypes[2], and PublishType "2" shows fbTypes[1].
				if (ggIndex > 0 && ggWordIndex > 0 && fbIndex > 0) {
					toggle_ggType.setTextOn(ggTypes[ggIndex - 1]);
					toggle_ggType.setTextOff(ggTypes[ggIndex - 1]);
					toggle_ggType.setChecked(true);

					toggle_ggWord.setTextOn(ggWordTypes[ggWordIndex - 1]);
					toggle_ggWord.setTextOff(ggWordTypes[ggWordIndex - 1]);
					toggle_ggWord.setChecked(true);

					toggle_ggfbType.setTextOn(fbTypes[fbIndex - 1]);
					toggle_ggfbType.setTextOff(fbTypes[fbIndex - 1]);
					toggle_ggfbType.setChecked(true);
				}

				break;
			case 1:
				ToastUtil.showShortToast(ApplyGGActivity.this, "请求错误信息失败,请稍后重试");
				break;
			}
		};
	};
}
