// Stand-in for the Umeng social SDK, which no registry serves: keeps nothing.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
	public void setShareContent(String content) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareMedia(UMImage image) {
	}
}
