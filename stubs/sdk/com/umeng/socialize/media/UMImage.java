// Stand-in for the Umeng social SDK, which no registry serves.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {
	public UMImage(Context context, Bitmap bitmap) {
	}
}
