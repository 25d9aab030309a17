/*
 * Lets the user write a title and body and submit them as a new thread in the forum whose id
 * arrives in the "forumid" extra. onClick checks the trimmed fields, shows a progress dialog and
 * posts a form on a worker thread. That thread sends one Message to mHandler, which runs on the
 * main thread, dismisses the dialog, and then either closes the screen or shows a failure toast.
 * mProgress is set before the thread starts, so the handler has a dialog to dismiss.
 */
package com.dalnolia.knowledge.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.api.ApiConfig;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.commontools.MyPostTool;
import com.dalnolia.knowledge.dialog.DialogProgress;
import com.dalnolia.knowledge.model.bbsEntity.PostPost;
import com.dalnolia.knowledge.ui.base.BaseActivity;
import com.dalnolia.knowledge.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发帖: 在 forumid 版块发表标题和内容
 */
public class PostThreadActivity extends BaseActivity implements View.OnClickListener {
	EditText mTitle, mContent;
	DialogProgress mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_post_thread);
		((TextView) findViewById(R.id.txTitleCaption)).setText(getIntent().getStringExtra("forumname"));
		findViewById(R.id.details_imageview_gohome).setOnClickListener(this);
		findViewById(R.id.txTitleRightButton).setOnClickListener(this);
		mTitle = (EditText) findViewById(R.id.post_title);
		mContent = (EditText) findViewById(R.id.post_content);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon and the right title button use this listener, so any click other than
		// back is a submit.
		if (v.getId() == R.id.details_imageview_gohome) {
			finish();
			return;
		}
		String title = mTitle.getText().toString().trim();
		String content = mContent.getText().toString().trim();
		if (title.length() == 0) {
			ToastUtil.showShortToast(this, "请输入标题!");
			return;
		}
		if (content.length() == 0) {
			ToastUtil.showShortToast(this, "请输入内容!");
			return;
		}
		// A missing "forumid" extra becomes forum 0, and the token comes from the currently stored
		// user.
		final PostPost post = new PostPost(title, content, getIntent().getIntExtra("forumid", 0),
				UserManager.getUserManager(this).getUser().getUsertoken());
		mProgress = DialogProgress.show(this, "发表中...");
		new Thread() {
			@Override
			public void run() {
				// The form fields are sent under these exact names, plus a fixed app=android
				// marker.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("Title", post.getTitle()));
				params.add(new BasicNameValuePair("Content", post.getContent()));
				params.add(new BasicNameValuePair("ForumID", String.valueOf(post.getForumID())));
				params.add(new BasicNameValuePair("UserToken", post.getUserToken()));
				params.add(new BasicNameValuePair("app", "android"));
				// arg1 of a new Message starts at 0, and mHandler reads 0 as failure.
				Message msg = new Message();
				try {
					String con = new MyPostTool().post(ApiConfig.URL_BBS_POST_REQUEST, params);
					// Takes the text between <ThreadID> and </ThreadID> as the new thread id, so a
					// reply containing <ThreadID>1234</ThreadID> gives arg1 = 1234. A failed post,
					// a missing tag or non-numeric text throws, is caught below, and leaves arg1
					// at 0.
					msg.arg1 = Integer.parseInt(con.substring(con.indexOf("<ThreadID>") + "<ThreadID>".length(), con.indexOf("</ThreadID>")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent whether or not the post worked, so the progress dialog is dismissed in both
				// cases.
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * the main thread, and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgress.dismiss();
			// Only a positive thread id counts as success. Success closes the editor, and failure
			// keeps the typed text for another try.
			if (msg.arg1 > 0) {
				ToastUtil.showShortToast(PostThreadActivity.this, "发布成功");
				finish();
			} else {
				ToastUtil.showShortToast(PostThreadActivity.this, "发布失败!");
			}
		}
	};

	@Override
	protected String getPageTag() {
		return "PostThreadActivity";
	}
}
