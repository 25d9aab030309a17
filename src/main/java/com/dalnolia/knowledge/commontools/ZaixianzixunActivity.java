/*
 * Lets a logged-in user publish a consultation post, either free or charged, with a region, a
 * consultation type, a title, content and up to two bitmaps from the input toolbar. onCreate opens
 * the local "city" database, loads the provinces into parallel arrays and only then builds the
 * spinners, since the province adapter reads those arrays. The available balance is fetched
 * asynchronously into leftgold, which publish later checks for charged posts. Title and content
 * can be dictated through the iFlytek dialog, whose segments are gathered in mIatResults. publish
 * posts on a worker thread, and the handler turns the returned thread ID into a toast and, on
 * success, a RESULT_OK finish.
 */
package com.dalnolia.knowledge.commontools;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.alipay.AlipayActivity;
import com.dalnolia.knowledge.assistant.AppManager;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.UserLoginActivity;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.SharedPreferencesHelper;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ZaixianzixunActivity extends BaseActivity implements View.OnClickListener {

	private ImageView topBackButton;
	private TextView topPublishView;
	private Spinner provinceSpinner, citySpinner, typeSpinner;
	private Spinner spinnerMoney;
	private ArrayAdapter<String> provinceAdapter, cityAdapter, typeAdapter;
	private EditText titleView, contentView;
	private RadioButton freeButton, chargedButton;
	private View mImageHolder = null;
	private InputToolBar mToolBar = null;
	private RelativeLayout payLayout;
	private TextView payView;
	/**
	 * Receives the worker result in arg1: 0 means the post failed or its reply could not be
	 * parsed, -1 means the server returned ThreadID -1 and is shown as a repeated question, and
	 * any other value is a new thread ID. For example, a reply containing <ThreadID>123</ThreadID>
	 * gives 123, which closes the screen with RESULT_OK. The progress dialog is dismissed in all
	 * three branches.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				Toast.makeText(ZaixianzixunActivity.this, "发布失败!", 1000).show();
				if (prgDialog != null) {
					prgDialog.dismiss();
				}
			} else if (-1 == msg.arg1) {
				Toast.makeText(ZaixianzixunActivity.this, "您已经咨询过同样的问题！", 1000).show();
				if (prgDialog != null) {
					prgDialog.dismiss();
				}
			} else {
				Toast.makeText(ZaixianzixunActivity.this, "发布成功", 1000).show();
				if (prgDialog != null) {
					prgDialog.dismiss();
				}
				setResult(RESULT_OK);
				finish();
			}
		};
	};
	private TextView moneyLeftView;
	private ProgressDialog prgDialog;
	/**
	 * Parallel to arrayMoneyPayYuan: the spinner shows the labels with 元, and the same position
	 * picks the numeric string that publish parses into askgold.
	 */
	private String[] arrayMoneyPay = { "20", "50", "100" };
	private String[] arrayMoneyPayYuan = { "20元", "50元", "100元" };
	private ArrayAdapter<String> adapterMoney;
	private String payMoney = "20";
	/**
	 * 0 for a free post and 1 for a charged post, kept in step with the radio buttons; publish
	 * uses it both for the balance check and for the IsOriginal/type parameters.
	 */
	private int type = 0;
	/**
	 * Balance from the server; it stays 0 until the request returns a number, so until then every
	 * charged amount (at least 20) fails the balance check.
	 */
	private int leftgold = 0;
	private int askgold = 0;
	private LinearLayout linearPhoneView;
	private EditText phoneView;
	String provinceNames[], provinceLabels[];
	String cityNames[];
	SQLiteDatabase db;
	DataBaseHelper helper;
	private String TAG = "ZaixianzixunActivity";
	SharedPreferencesHelper shared;
	private String title = "", content = "";
	private SpeechRecognizer mIat;
	// 引擎类型
	private String mEngineType = "cloud";
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private Button contentVoiceView;
	private int mForumID;
	private String province = "", city = "";
	private int groupId;
	/**
	 * Parallel to forumIDs, with the same 15 entries, so a spinner position maps straight to a
	 * forum ID; e.g. position 2 (婚姻法律) gives 7. The placeholder at index 0 maps to 0, which
	 * publish rejects.
	 */
	private String[] askTypes = { "咨询类型", "民事法律", "婚姻法律", "刑事法律", "房产法律", "公司法律", "合同法律", "劳动法律", "知识产权", "医疗事故", "债权债务", "消费维权", "交通事故", "律师协作", "网友交流" };
	private Button titleVoiceView;
	private int[] forumIDs = new int[] { 0, 11, 7, 23, 19, 20, 12, 8, 10, 9, 18, 22, 29, 39, 41 };
	/**
	 * Chooses whether printResult writes dictated text into the title field or the content field.
	 */
	private boolean isTitileVoice = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zaixianzixun_publish);
		AppManager.getAppManager().addActivity(this);
		// The database must be open before getData queries it and before the spinner listeners run
		// their queries.
		helper = new DataBaseHelper(this, "fayi.db", null, Constants.DataVersion);
		db = helper.getReadableDatabase();
		shared = SharedPreferencesHelper.getInstance(this);
		// getData has to run before initViews, because the province adapter is built from
		// provinceLabels.
		getData();
		getLeftMoney();
		initViews();
		// Restores a saved location by removing 市 and 省 and matching the rest against
		// provinceNames; e.g. 广东省 becomes 广东. Selecting the province then makes its listener load
		// that province's cities.
		if (!shared.getString("locitionCity", "全部地区").equals("全部地区")) {
			try {
				String savedLocation = shared.getString("locitionCity", "全部地区").replace("市", "").replace("省", "").trim();
				for (int i = 0; i < provinceNames.length; i++) {
					if (provinceNames[i].equals(savedLocation)) {
						Log.i("city", i + "ff");
						provinceSpinner.setSelection(i);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(ZaixianzixunActivity.this, mInitListener);

		// 使用RecognizerDialog对象，显示自带的听写界面；
		mIatDialog = new RecognizerDialog(ZaixianzixunActivity.this, mInitListener);
	}

	/**
	 * Without a logged-in user, opens the login screen and finishes this one; onCreate still runs
	 * the rest of its steps afterwards. Otherwise the balance is requested with the user token,
	 * and the reply body is decoded as gb2312 and parsed as an integer. A non-numeric body or a
	 * failed request leaves leftgold unchanged.
	 */
	private void getLeftMoney() {
		if (UserManager.getUserManager(this).getUser() == null) {
			startActivity(new Intent(this, UserLoginActivity.class));
			finish();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get("https://forum.example/bbs/checkusergold.aspx?UserToken=" + UserManager.getUserManager(this).getUser().getUsertoken(), new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String res = new String(responseBody, "gb2312");
						leftgold = Integer.parseInt(res);
						moneyLeftView.setText("可用余额：" + leftgold + "元");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}
			});

		}
	}

	private void initViews() {
		mImageHolder = findViewById(R.id.image_holder);
		mToolBar = new InputToolBar(ZaixianzixunActivity.this, mImageHolder, 2);
		topBackButton = (ImageView) findViewById(R.id.title_left_back_imageview);
		topPublishView = (TextView) findViewById(R.id.top_title_right);
		freeButton = (RadioButton) findViewById(R.id.publish_free);
		chargedButton = (RadioButton) findViewById(R.id.publish_charged);
		payLayout = (RelativeLayout) findViewById(R.id.publish_relative);
		spinnerMoney = (Spinner) findViewById(R.id.public_money);
		adapterMoney = new ArrayAdapter<String>(this, R.layout.spinner_item, arrayMoneyPayYuan);
		adapterMoney.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMoney.setAdapter(adapterMoney);
		spinnerMoney.setSelection(0);
		// Keeps payMoney in line with the spinner's initial selection before any selection
		// callback fires.
		payMoney = arrayMoneyPay[0];
		spinnerMoney.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				payMoney = arrayMoneyPay[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		moneyLeftView = (TextView) findViewById(R.id.money_left);
		payView = (TextView) findViewById(R.id.public_pay);

		linearPhoneView = (LinearLayout) findViewById(R.id.linear_phone);
		phoneView = (EditText) findViewById(R.id.zixunphone);
		User user = UserManager.getUserManager(this).getUser();
		// The phone row is shown only when there is no user or the user's token is empty.
		if (user != null && !TextUtils.isEmpty(user.getUsertoken())) {
			linearPhoneView.setVisibility(View.GONE);
		} else {
			linearPhoneView.setVisibility(View.VISIBLE);
		}
		payView.setOnClickListener(this);
		// Both radio listeners read freeButton's state rather than the isChecked argument, so a
		// change on either button sets the same type and pay-row visibility.
		freeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (freeButton.isChecked()) {
					type = 0;
					payLayout.setVisibility(View.GONE);
				} else {
					type = 1;
					payLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		chargedButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (freeButton.isChecked()) {
					type = 0;
					payLayout.setVisibility(View.GONE);
				} else {
					type = 1;
					payLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		provinceSpinner = (Spinner) findViewById(R.id.province);
		citySpinner = (Spinner) findViewById(R.id.city);
		provinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, provinceLabels);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);
		// On each province choice, looks up the child rows whose parent is that province's AreaID
		// and rebuilds the city adapter. Index 0 is 全部地区, followed by the cities in cursor order,
		// so 3 matching rows give a 4-entry array. Any exception is caught and the previous city
		// list stays in place.
		provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				province = provinceNames[position];
				try {
					Cursor cursor = db.rawQuery("select * from city where AreaParentID in(Select AreaID from city where AreaName=?) ", new String[] { province });
					int size = cursor.getCount();
					cityNames = new String[size + 1];
					cursor.moveToFirst();
					for (int i = 0; i < size + 1; i++) {
						if (i == 0) {
							cityNames[i] = "全部地区";
						} else {
							cityNames[i] = cursor.getString(cursor.getColumnIndex("AreaName"));
							cursor.moveToNext();
						}
					}
					cityAdapter = new ArrayAdapter<String>(ZaixianzixunActivity.this, R.layout.spinner_item, cityNames);
					cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					citySpinner.setAdapter(cityAdapter);
					// Restores a saved city after removing 市 and 区 from it; e.g. 朝阳区 is matched as
					// 朝阳.
					if (shared.getStringValue("city") != null) {
						String savedCity = shared.getStringValue("city").replace("市", "").replace("区", "");
						for (int j = 0; j < cityNames.length; j++) {
							if (cityNames[j].equals(savedCity)) {
								citySpinner.setSelection(j);
								break;
							}
						}
					}
					citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							city = cityNames[position];
							// "全部地区" takes the chosen province's AreaID.
							Cursor cursor = db.rawQuery("select * from city where AreaName=?", new String[] { city.equals("全部地区") ? province : city });
							cursor.moveToFirst();
							groupId = cursor.getInt(cursor.getColumnIndex("AreaID"));
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}

					});
					// Sets groupId to the province's own AreaID straight away; the city listener
					// may replace it once the city spinner reports its selection.
					cursor = db.rawQuery("select * from city where AreaName=?", new String[] { province });
					cursor.moveToFirst();
					groupId = cursor.getInt(cursor.getColumnIndex("AreaID"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		typeSpinner = (Spinner) findViewById(R.id.leixing);
		typeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, askTypes);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// mForumID stays 0 until a type is chosen, and publish refuses 0.
				mForumID = forumIDs[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		titleView = (EditText) findViewById(R.id.post_title_edit);
		titleVoiceView = (Button) findViewById(R.id.voice_title);
		contentView = (EditText) findViewById(R.id.post_content_edit);
		contentVoiceView = (Button) findViewById(R.id.voice_content);

		topBackButton.setOnClickListener(this);
		topPublishView.setOnClickListener(this);
		titleVoiceView.setOnClickListener(this);
		contentVoiceView.setOnClickListener(this);
	}

	@Override
	protected String getPageTag() {
		return "ZaixianzixunActivity";
	}

	@Override
	protected void onDestroy() {
		// Stops any recognition in progress and releases the recognizer before the activity is
		// torn down.
		mIat.cancel();
		mIat.destroy();
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// 移动数据统计分析
		FlowerCollector.onResume(ZaixianzixunActivity.this);
		// Page timing uses TAG, which has the same value as getPageTag; onPause ends the same page
		// name.
		FlowerCollector.onPageStart(TAG);
		super.onResume();
	}

	protected void onPause() {
		// 移动数据统计分析
		FlowerCollector.onPageEnd(TAG);
		FlowerCollector.onPause(ZaixianzixunActivity.this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_back_imageview:
			finish();
			break;

		case R.id.top_title_right:
			publish();
			break;
		case R.id.voice_title:
			setVoiceTitle();
			break;
		case R.id.voice_content:
			setVoiceContent();
			break;
		case R.id.public_pay:
			Intent intent = new Intent(ZaixianzixunActivity.this, AlipayActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike the title, the content field is not cleared first, but the first result replaces its
	 * whole text with the segments gathered since mIatResults.clear().
	 */
	private void setVoiceContent() {
		isTitileVoice = false;
		mIatResults.clear();
		setParam();
		mIatDialog.setListener(recognizerDialogListener);
		mIatDialog.show();
		showTip("请开始说话");

	}

	/**
	 * Clears the title and the earlier segments, so the dictated title starts empty; setParam
	 * resets the recognizer parameters before the dialog opens.
	 */
	private void setVoiceTitle() {
		isTitileVoice = true;
		titleView.setText("");
		mIatResults.clear();
		setParam();
		mIatDialog.setListener(recognizerDialogListener);
		mIatDialog.show();
		showTip("请开始说话");

	}

	/**
	 * Each result is stored under its sn, and the whole field is rebuilt by joining all stored
	 * segments in insertion order. A result that reuses an sn replaces its earlier segment. If the
	 * JSON cannot be read, sn stays null and the text is stored under a null key, which
	 * LinkedHashMap accepts. The caret is then moved to the end of the rebuilt text.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		if (isTitileVoice) {
			titleView.setText(resultBuffer.toString());
			titleView.setSelection(titleView.length());
		} else {
			contentView.setText(resultBuffer.toString());
			contentView.setSelection(contentView.length());
		}
	}

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Any non-zero init code is reported in a toast that shows the code.
			if (code != 0) {
				Toast.makeText(ZaixianzixunActivity.this, "初始化失败，错误码：" + code, 1000).show();
			}
		}
	};

	/**
	 * 识别回调。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		// isLast is ignored; each partial result rewrites the target field with everything
		// gathered so far.
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);

		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	private void showTip(final String str) {
		Toast.makeText(ZaixianzixunActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// 设置语言
		mIat.setParameter("language", "zh_cn");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter("vad_eos", "1000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "0");

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
		mIat.setParameter("asr_dwa", "0");
	}

	/**
	 * Checks run in this order: region (groupId below 34 is refused), type, title, content, and
	 * for charged posts the balance. For example, a charged post of 50 with leftgold 20 shows the
	 * recharge toast and returns before any dialog appears. Once the checks pass, the bitmaps are
	 * read on the UI thread and the upload runs on a new thread.
	 */
	private void publish() {
		if (groupId < 34) {
			Toast.makeText(this, "请选择城市地区!", 1000).show();
		} else if (mForumID == 0) {
			Toast.makeText(this, "请选择咨询类型!", 1000).show();
		} else {
			title = titleView.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, "请输入标题!", 1000).show();
			} else {
				content = contentView.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(this, "请输入内容!", 1000).show();
				} else {

					if (type == 1) {
						// askgold is set only for charged posts; the worker thread sends it as
						// IsOriginal.
						askgold = Integer.parseInt(payMoney);
						if (askgold > leftgold) {
							Toast.makeText(this, "余额不足，请充值!", 1000).show();
							return;
						}

					}
					prgDialog = new ProgressDialog(this);
					prgDialog.setIndeterminate(false);
					prgDialog.show();
					final Bitmap bitmap1 = mToolBar.getPhotoBitmap();
					final Bitmap bitmap2 = mToolBar.getPhoto2Bitmap();
					new Thread() {
						@Override
						public void run() {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("Title", title));
							params.add(new BasicNameValuePair("Content", content));
							params.add(new BasicNameValuePair("ForumID", String.valueOf(mForumID)));
							// The user token is read again on the worker thread; getLeftMoney
							// already sent users without an account to the login screen.
							params.add(new BasicNameValuePair("UserToken", UserManager.getUserManager(ZaixianzixunActivity.this).getUser().getUsertoken()));
							params.add(new BasicNameValuePair("app", "android"));
							// Free posts send IsOriginal 0 with type 0, and charged posts send the
							// amount with type 1.
							if (type == 0) {

								params.add(new BasicNameValuePair("IsOriginal", "0"));
								params.add(new BasicNameValuePair("type", "0"));
							} else {
								params.add(new BasicNameValuePair("IsOriginal", askgold + ""));
								params.add(new BasicNameValuePair("type", "1"));
							}
							params.add(new BasicNameValuePair("ForumGroupID", String.valueOf(groupId)));

							MyPostTool tool = new MyPostTool();
							int rescode = 0;
							try {
								String response = tool.post("https://forum.example/bbs/newaddpost.aspx", params, bitmap1, bitmap2);

								// The thread ID is the text between the ThreadID tags. A missing
								// tag makes indexOf return -1, substring throws, and rescode stays
								// 0, which the handler reports as a failure.
								String threadID = response.substring(response.indexOf("<ThreadID>") + "<ThreadID>".length(), response.indexOf("</ThreadID>"));

								rescode = Integer.parseInt(threadID);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Handing the result to the handler moves the toasts and the finish
							// back onto the UI thread.
							Message msg = new Message();
							msg.arg1 = rescode;
							handler.sendMessage(msg);
						}
					}.start();
				}

			}
		}
	}

	/**
	 * Loads the rows whose AreaParentId is 0, ordered by text. Each label is the uppercased first
	 * character of text in brackets, followed by the name; e.g. text beijing with name 北京 gives
	 * [B]  北京. Index i in provinceNames and provinceLabels refers to the same row.
	 */
	private void getData() {
		try {
			Cursor cursor = db.rawQuery("select AreaParentId,AreaName,text from city where AreaParentId=0 order by text ", null);
			if (cursor != null) {
				int size = cursor.getCount();
				cursor.moveToFirst();
				provinceNames = new String[size];
				provinceLabels = new String[size];
				for (int i = 0; i < size; i++) {
					provinceNames[i] = cursor.getString(cursor.getColumnIndex("AreaName"));
					provinceLabels[i] = "[" + cursor.getString(cursor.getColumnIndex("text")).toUpperCase().toCharArray()[0] + "]  " + provinceNames[i];

					cursor.moveToNext();
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to mToolBar; publish later takes the two bitmaps from the
		// toolbar.
		mToolBar.getBitmapFile(requestCode, resultCode, data);
	}

}
