/*
 * Offers a menu of places to share an app link and sends the share through the social SDK's
 * UMSocialService. The constructor fetches the service and loads default text and the app icon;
 * onCreate binds the cancel button and eight share options to onClick. For SDK platforms, onClick
 * first fills the shared controller with that platform's content and registers the matching
 * handler. It then calls postShare, whose callback reports the result in a toast. SMS opens the
 * device's SMS composer with the link, email goes through the SDK's email handler, and every click
 * closes the dialog.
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.db.biz.ThreadCollectDB;
import com.dalnolia.knowledge.model.bbsEntity.ImgAndTxtEntity;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

public class ShareAppDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Activity mActivity;
	/**
	 * Shared by every share path; each setShareContent method overwrites its text or media, so the
	 * content sent is whatever was set last.
	 */
	private UMSocialService mController;
	private Button btnCancel;
	private TextView textViewShareWeixinFriend, textViewShareWeixinQuanzi,
			textViewShareQQ, textViewQzone, textViewSina, textViewTencentWeibo,
			textViewSMS, textViewEmail;

	ThreadCollectDB db;

	public ShareAppDialog(Activity context) {
		super(context);
		mActivity = context;
		// Must come before any content is set, since requesting a window feature after the content
		// view is added fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		setShareContent();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_window_news_share_action);

		btnCancel = (Button) this.findViewById(R.id.more_action_cancel_btn);
		textViewShareWeixinFriend = (TextView) this
				.findViewById(R.id.action_share_weixin_friend);
		textViewShareWeixinQuanzi = (TextView) this
				.findViewById(R.id.action_share_weixin_quanzi);
		textViewShareQQ = (TextView) this.findViewById(R.id.action_share_qq_friend);
		textViewQzone = (TextView) this.findViewById(R.id.action_share_qzone);
		textViewSina = (TextView) this.findViewById(R.id.action_share_sina);
		textViewTencentWeibo = (TextView) this
				.findViewById(R.id.action_share_tencent_weibo);
		textViewSMS = (TextView) this.findViewById(R.id.action_share_sms);
		textViewEmail = (TextView) this.findViewById(R.id.action_share_email);

		btnCancel.setOnClickListener(this);
		textViewShareWeixinFriend.setOnClickListener(this);
		textViewShareWeixinQuanzi.setOnClickListener(this);
		textViewShareQQ.setOnClickListener(this);
		textViewQzone.setOnClickListener(this);
		textViewSina.setOnClickListener(this);
		textViewTencentWeibo.setOnClickListener(this);
		textViewSMS.setOnClickListener(this);
		textViewEmail.setOnClickListener(this);
	}

	/**
	 * 分享到指定平台
	 * */
	private void postShare(SHARE_MEDIA platform) {
		// The listener reports through mActivity rather than the dialog, so its toast still shows
		// after onClick has already dismissed the dialog.
		mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// A code of 200 counts as success; any other code is shown with its number, and
				// -101 also adds a not-authorized note, giving a failure toast containing [-101].
				if (eCode == 200) {
					Toast.makeText(mActivity, "分享成功.", Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(mActivity,
							"分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.more_action_cancel_btn) {
			dismiss();
		} else if (id == R.id.action_share_weixin_friend) {
			setShareContent_Weixin();
			postShare(SHARE_MEDIA.WEIXIN);
		} else if (id == R.id.action_share_weixin_quanzi) {
			setShareContent_WxPy();
			postShare(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (id == R.id.action_share_qq_friend) {
			setShareContent_QQ();
			postShare(SHARE_MEDIA.QQ);
		} else if (id == R.id.action_share_qzone) {
			setShareContent_Qzone();
			postShare(SHARE_MEDIA.QZONE);
		} else if (id == R.id.action_share_sina) {
			// Resets the default text and icon, since an earlier click on another option may have
			// left platform-specific media on the controller.
			setShareContent();
			postShare(SHARE_MEDIA.SINA);
		} else if (id == R.id.action_share_tencent_weibo) {
			setShareContent();
			postShare(SHARE_MEDIA.TENCENT);
		} else if (id == R.id.action_share_sms) {
			// Handled without the SDK: the smsto: URI with no number opens the SMS app with only
			// the body filled in.
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			mIntent.putExtra("sms_body", "http://zhushou.360.cn/detail/index/soft_id/906759");
			mActivity.startActivity(mIntent);
		} else if (id == R.id.action_share_email) {
			// The email handler is registered on each click, and the default content is reset
			// before shareEmail sends it.
			EmailHandler emailHandler = new EmailHandler();
			emailHandler.addToSocialSDK();
			setShareContent();
			mController.shareEmail(mActivity);
		}

		// Runs for every option right after the share has only been started; for SDK platforms the
		// result arrives later through the postShare callback.
		dismiss();
	}

	/**
	 * 设置默认分享内容
	 */
	private void setShareContent() {
		String contentUrlString = "http://zhushou.360.cn/detail/index/soft_id/906759";
		String mTextContent = "法律常识";
		// Text and link are joined by a newline into one message, which is the content used for
		// the sina, tencent and email options.
		mController.setShareContent(mTextContent + "\n" + contentUrlString);

		mController.setShareMedia(new UMImage(mActivity, BitmapFactory
				.decodeResource(mActivity.getResources(),
						R.drawable.icon)));

	}

	/**
	 * Returns the first non-null, non-empty image value in the list, or an empty string when no
	 * entry has one or the list is empty; a null list throws.
	 */
	private String getContentImg(List<ImgAndTxtEntity> newsContent) {
		String ImgUrl = "";
		for (ImgAndTxtEntity imgtxt : newsContent) {
			if (imgtxt.getImg() != null && !imgtxt.getImg().equals("")) {
				ImgUrl = imgtxt.getImg();
				break;
			}
		}

		return ImgUrl;
	}

	/**
	 * 微信好友分享内容
	 */
	private void setShareContent_Weixin() {
		String contentUrlString = "http://zhushou.360.cn/detail/index/soft_id/906759";
		String mTitle = "法律常识";
		String mTextContent = "法律常识";
		UMWXHandler wxHandler = new UMWXHandler(mActivity,
				"YOUR_WEIXIN_APP_ID");
		// Each call builds and registers a new handler; the content object then carries the title,
		// text, target link and icon separately instead of the joined default text.
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(mTextContent);
		weixinContent.setTitle(mTitle);
		weixinContent.setTargetUrl(contentUrlString);
		weixinContent.setShareMedia(new UMImage(mActivity, BitmapFactory
				.decodeResource(mActivity.getResources(),
						R.drawable.icon)));
		mController.setShareMedia(weixinContent);
	}

	/***
	 * 微信朋友圈分享
	 */
	private void setShareContent_WxPy() {
		String contentUrlString = "http://zhushou.360.cn/detail/index/soft_id/906759";
		String mTitle = "法律常识";
		String mTextContent = "法律常识";
		// Unlike the friend version, this also replaces the controller's default text with the
		// bare title, which stays until setShareContent runs again.
		mController.setShareContent(mTextContent);
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity,
				"YOUR_WEIXIN_APP_ID");
		// setToCircle makes this handler serve the circle target rather than a one-to-one chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(mTextContent);
		circleMedia.setTitle(mTitle);
		circleMedia.setShareMedia(new UMImage(mActivity, BitmapFactory
				.decodeResource(mActivity.getResources(),
						R.drawable.icon)));
		circleMedia.setTargetUrl(contentUrlString);
		mController.setShareMedia(circleMedia);
	}

	/**
	 * QQ分享
	 * 
	 */
	private void setShareContent_QQ() {
		String contentUrlString = "http://zhushou.360.cn/detail/index/soft_id/906759";
		String mTitle = "法律常识";
		String mTextContent = "法律常识";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(mTextContent);
		qqShareContent.setTitle(mTitle);
		qqShareContent.setShareMedia(new UMImage(mActivity, BitmapFactory
				.decodeResource(mActivity.getResources(),
						R.drawable.icon)));
		qqShareContent.setTargetUrl(contentUrlString);
		// Only the media object is replaced here; the controller's text is left as earlier calls
		// set it.
		mController.setShareMedia(qqShareContent);
	}

	/**
	 * QQ空间分享
	 * 
	 */
	private void setShareContent_Qzone() {
		String contentUrlString = "http://zhushou.360.cn/detail/index/soft_id/906759";
		String mTitle = "法律常识";
		String mTextContent = "法律常识";
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(mTextContent);
		qzone.setTargetUrl(contentUrlString);
		qzone.setTitle(mTitle);
		qzone.setShareMedia(new UMImage(mActivity, BitmapFactory
				.decodeResource(mActivity.getResources(),
						R.drawable.icon)));
		// Follows the same pattern as the QQ setup, but uses the Qzone handler and content types.
		mController.setShareMedia(qzone);
	}
}
