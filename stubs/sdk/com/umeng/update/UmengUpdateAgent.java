// Stand-in for the Umeng update SDK, which no registry serves: never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}
}
