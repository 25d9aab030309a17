/*
 * Stores the logged-in user and the display settings in the private "user_info" preferences.
 * getUserManager returns one shared instance and points it at the application context on each
 * call. Every other method goes through that context, so the first call must pass a context or
 * come after the Application has started. The user is Java-serialized and saved as one Base64
 * string. storeRzInfo reads the user, copies six verification fields into it and saves it again.
 */
package com.dalnolia.knowledge.assistant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.model.userEntity.UserValiCode;

/**
 * The logged-in user and the user's settings, kept in SharedPreferences.
 */
public class UserManager {

	private static final String PREFS = "user_info";
	private static final String KEY_USER = "user";
	private static final String KEY_WORD_SIZE = "word_size";
	private static final String KEY_IMAGE = "image_wifi_only";

	private static UserManager instance;

	private Context mContext;

	/** context 可为 null，此时沿用应用上下文 */
	public static UserManager getUserManager(Context context) {
		if (instance == null) {
			instance = new UserManager();
		}
		Context app = context != null ? context.getApplicationContext()
				: TieXueAndroidApplication.getInstance();
		// If both are null, the context from an earlier call is kept.
		if (app != null) {
			instance.mContext = app;
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** 未登录时返回 null */
	public User getUser() {
		String text = prefs().getString(KEY_USER, null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(text, Base64.DEFAULT)));
			try {
				return (User) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** user 为 null 时清除登录信息 */
	public void storeUser(User user) {
		if (user == null) {
			prefs().edit().remove(KEY_USER).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(user);
			out.close();
			// NO_WRAP keeps the text on one line; the Base64.DEFAULT decoding in getUser reads it
			// back.
			prefs().edit().putString(KEY_USER,
					Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 把认证信息合并到当前登录用户 */
	public void storeRzInfo(User rzInfo) {
		User user = getUser();
		// Nothing is saved when no user is logged in, so verification data alone never creates a
		// stored user.
		if (user == null || rzInfo == null) {
			return;
		}
		user.setAdutingState(rzInfo.getAdutingState());
		user.setAdutingUserType(rzInfo.getAdutingUserType());
		user.setRealName(rzInfo.getRealName());
		user.setExecuteBusNum(rzInfo.getExecuteBusNum());
		user.setCourtName(rzInfo.getCourtName());
		user.setAreaName(rzInfo.getAreaName());
		storeUser(user);
	}

	public void storeUserValiCode(UserValiCode code) {
		if (code == null) {
			return;
		}
		prefs().edit().putString("valicode_guid", code.getGUID())
				.putString("valicode_url", code.getValiCode()).commit();
	}

	/** 1 大号，2 中号，3 小号 */
	public int getUserSettingWordSize() {
		// Returns 2 until a size has been saved.
		return prefs().getInt(KEY_WORD_SIZE, 2);
	}

	public void setUserSettingWordSize(int size) {
		prefs().edit().putInt(KEY_WORD_SIZE, size).commit();
	}

	/** true：仅在 WiFi 下加载图片 */
	public boolean getUserSettingImage() {
		return prefs().getBoolean(KEY_IMAGE, false);
	}

	public void setUserSettingImage(boolean wifiOnly) {
		prefs().edit().putBoolean(KEY_IMAGE, wifiOnly).commit();
	}
}
