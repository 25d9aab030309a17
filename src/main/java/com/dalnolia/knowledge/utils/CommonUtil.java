/*
 * Static helpers for screen size in pixels, external storage state, the app's root file path and
 * the distance between two coordinates.
 */
package com.dalnolia.knowledge.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.dalnolia.knowledge.TieXueAndroidApplication;

public class CommonUtil {

	/** 屏幕宽高（像素）：{宽, 高} */
	public static int[] getDeviceWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** 判断SD卡是否存在，并且可读写 */
	public static boolean sdCardIsAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 应用文件根目录，以 / 结尾 */
	public static String getRootFilePath() {
		// Falls back to the app's private files directory when external storage is not mounted
		// read/write.
		if (sdCardIsAvailable()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return TieXueAndroidApplication.getInstance().getFilesDir().getAbsolutePath() + "/";
	}

	/** 两点间的球面距离（公里，保留两位小数） */
	public static double GetShortDistance(double lat1, double lon1, double lat2, double lon2) {
		double r1 = Math.toRadians(lat1);
		double r2 = Math.toRadians(lat2);
		double a = Math.sin((r2 - r1) / 2);
		double b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		double h = a * a + Math.cos(r1) * Math.cos(r2) * b * b;
		// Haversine formula on a 6371 km sphere. The min(1, ...) keeps rounding error from pushing
		// asin past its domain.
		double km = 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
		// Rounds to two decimals: 12.3456 km becomes 1234.56, then 1235, then 12.35.
		return Math.round(km * 100) / 100.0;
	}
}
