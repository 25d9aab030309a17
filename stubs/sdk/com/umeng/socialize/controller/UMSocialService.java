// Stand-in for the Umeng social SDK, which no registry serves: shares nothing, signs in nobody.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMediaObject media) {
	}

	// 40000: not shared, no platform client on this machine.
	public void postShare(Context context, SHARE_MEDIA media, SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(media, 40000, null);
	}

	public void shareEmail(Context context) {
	}

	// No platform client on this machine: the authorisation is cancelled.
	public void doOauthVerify(Context context, SHARE_MEDIA media, UMAuthListener listener) {
		listener.onStart(media);
		listener.onCancel(media);
	}
}
