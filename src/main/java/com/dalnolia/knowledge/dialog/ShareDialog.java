/*
 * Share sheet for an article. The constructor builds the text (title, summary line when non-empty,
 * download link) and an icon image and gives both to the social service. Each button id in IDS
 * maps by position to MEDIA: a click registers that platform's handler, posts the share for
 * entries with a medium, toasts the result, and closes the dialog.
 */
package com.dalnolia.knowledge.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 分享文章: 与 ShareAppDialog 同一界面, 分享内容为文章标题、摘要和下载地址
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private static final String URL = "http://zhushou.360.cn/detail/index/soft_id/906759";
	/**
	 * Order matters: position i here pairs with MEDIA[i]. Index 0 is cancel with null media, and
	 * SMS and email lie past the end of MEDIA, so they never reach postShare.
	 */
	private static final int[] IDS = { R.id.more_action_cancel_btn, R.id.action_share_weixin_friend,
			R.id.action_share_weixin_quanzi, R.id.action_share_qq_friend, R.id.action_share_qzone,
			R.id.action_share_sina, R.id.action_share_tencent_weibo, R.id.action_share_sms,
			R.id.action_share_email };
	private static final SHARE_MEDIA[] MEDIA = { null, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT };
	private Activity mActivity;
	private UMSocialService mController;
	private String mText;

	public ShareDialog(Activity activity, ThreadDetail item, WebView mweb) {
		super(activity);
		mActivity = activity;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// For title "A" and an empty summary the text is "A\n" plus the link; a non-empty summary
		// adds its own line before the link.
		mText = item.getTitle() + "\n" + (item.getSummary().length() > 0 ? item.getSummary() + "\n" : "") + URL;
		// The content and media set here are what postShare and shareEmail send later.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.setShareContent(mText);
		mController.setShareMedia(new UMImage(mActivity, BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.icon)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_window_news_share_action);
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		int i = 0;
		// Finds the clicked button's position in IDS; only ids from that array register this
		// listener.
		while (IDS[i] != id) {
			i++;
		}
		if (id == R.id.action_share_weixin_friend || id == R.id.action_share_weixin_quanzi) {
			UMWXHandler wxHandler = new UMWXHandler(mActivity, "YOUR_WEIXIN_APP_ID");
			// true only for the quanzi button, so both buttons share one handler type.
			wxHandler.setToCircle(id == R.id.action_share_weixin_quanzi);
			wxHandler.addToSocialSDK();
		} else if (id == R.id.action_share_qq_friend) {
			new UMQQSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		} else if (id == R.id.action_share_qzone) {
			new QZoneSsoHandler(mActivity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY").addToSocialSDK();
		} else if (id == R.id.action_share_sms) {
			// SMS goes to the system messaging app with the text as sms_body, not through the
			// social service.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", mText);
			mActivity.startActivity(intent);
		} else if (id == R.id.action_share_email) {
			new EmailHandler().addToSocialSDK();
			mController.shareEmail(mActivity);
		}
		// Posts only for positions 1 to 6, the entries that have a medium.
		if (i > 0 && i < MEDIA.length) {
			mController.postShare(mActivity, MEDIA[i], new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
					// Code 200 means success; any other code is shown, and -101 also gets a note
					// about missing authorization.
					Toast.makeText(mActivity, eCode == 200 ? "分享成功." : "分享失败[" + eCode + "] "
							+ (eCode == -101 ? "没有授权" : ""), Toast.LENGTH_SHORT).show();
				}
			});
		}
		// Runs after every click, cancel included, so the sheet always closes.
		dismiss();
	}
}
