/*
 * Robolectric tests that walk the account flows through the real screens, against the back end
 * that AppTest starts: registering from the user tab, logging in, third-party login, and lawyer
 * certification with a city and a photo. Static helpers click and type by view id, follow the
 * intent an activity started into a newly built activity, and wait for alerts and toasts by idling
 * the main looper; UserCentreTest reuses them. The logged-in user lives in the UserManager
 * singleton. registered() fills it over HTTP, which skips the register screen. swap replaces a
 * back-end route for the rest of a test, which the failure path relies on.
 */
package com.dalnolia.knowledge.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.citylist.CityActivity;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.Go2RenZhengActicity;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.OtherBindingActivity;
import com.dalnolia.knowledge.ui.RenZhengActivity;
import com.dalnolia.knowledge.ui.UserLoginActivity;
import com.dalnolia.knowledge.ui.UserRegisterActivity;
import com.dalnolia.knowledge.utils.JsonPaser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Handler;
import backend.Reply;
import backend.Req;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * AppTest starts the back end before each test and puts every swapped route back after it.
 */
public class AccountTest extends AppTest {

	/** The main screen on tab 3 (个人中心). */
	static FragmentActivity tab3() {
		// setup() runs create, start and resume, so the tab views exist before the click.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_user).performClick();
		// Idling runs the work the tab switch posted, so callers can read the tab's views straight
		// away.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Opens the screen the activity started, checking its class. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// followed once. If nothing was started, next is null and the call throws a
		// NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The new activity is built from the very intent that was started, so its extras reach the
		// screen. The caller's activity stays alive.
		return (T) Robolectric.buildActivity(cls, next).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * The id must name an EditText, or the cast throws ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The lookup searches the whole window, so views inside fragments are found too.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks, waits for a new alert and returns its message. */
	static String alertAfter(Activity a, int id) {
		// Records the dialog that existed before the click, so an alert left over from an earlier
		// step is not mistaken for the new one.
		final Dialog before = ShadowDialog.getLatestDialog();
		click(a, id);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only a dialog that contains the alert message view ends the wait; other dialogs,
				// such as a loading dialog, do not.
				return d != before && d != null && d.findViewById(R.id.dialog_alert_message) != null;
			}
		});
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_alert_message);
	}

	/**
	 * Passes as soon as the latest toast has exactly this text. A matching toast that is already
	 * showing passes at once, which is why certifyAsLawyer resets toasts before repeating a
	 * message.
	 */
	static void waitForToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static JSONObject get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The \\A delimiter makes Scanner return the whole body as a single token; an empty body
		// throws NoSuchElementException.
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
	}

	/** Registers a new user over HTTP and keeps it as the logged-in user. */
	static User registered(String name) throws Exception {
		// Every user made here gets the password pw1, and changePasswordFromSettings depends on
		// that.
		JSONObject json = get("http://app.example/user/register.aspx?UserName=" + name + "&Password=pw1&loginType=1");
		// The register reply is parsed straight into a User, so its fields become the stored
		// login.
		User user = JsonPaser.getObjectDatas(User.class, json.toString());
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).storeUser(user);
		return user;
	}

	static User user() {
		// Returns null when nobody is logged in, which several tests assert.
		return UserManager.getUserManager(RuntimeEnvironment.getApplication()).getUser();
	}

	/**
	 * Exercises the register form's checks in order (empty name, mismatched passwords, short
	 * phone), then success, the certification choice screen, and the tab refresh after skipping.
	 */
	@Test
	public void registerFromTab3ThenSkipCertificationRefreshesTab3() {
		final FragmentActivity tab = tab3();
		click(tab, R.id.user_register);
		final UserRegisterActivity reg = follow(tab, UserRegisterActivity.class);
		// Waits until the validcode view is shown and its progress view is gone, so the form's
		// start-up load has finished before register is pressed.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reg.findViewById(R.id.validcode).getVisibility() == View.VISIBLE
						&& reg.findViewById(R.id.progress_validcode).getVisibility() == View.GONE;
			}
		});
		assertEquals("请输入用户名！", alertAfter(reg, R.id.register));
		type(reg, R.id.register_name, "reg6");
		type(reg, R.id.register_password, "secret");
		// The repeat differs from the password only in the case of one letter, so the mismatch
		// check is case-sensitive.
		type(reg, R.id.register_repeatpassword, "secreT");
		type(reg, R.id.register_phone, "13912345678");
		type(reg, R.id.register_email, "reg6@mail.example");
		assertEquals("两次输入密码不一致！", alertAfter(reg, R.id.register));
		type(reg, R.id.register_repeatpassword, "secret");
		// This phone number is one digit shorter than the one the form accepts next.
		type(reg, R.id.register_phone, "1391234567");
		assertEquals("请输入正确的手机号！", alertAfter(reg, R.id.register));
		type(reg, R.id.register_phone, "13912345678");
		assertEquals("注册成功，已成功登陆！", alertAfter(reg, R.id.register));
		assertEquals("reg6", user().getUserName());
		// Checks the token's form: the user id, then an underscore.
		assertTrue(user().getUsertoken().startsWith(user().getUserID() + "_"));
		// Cancelling the success alert moves the register screen on to the certification choice;
		// the idle lets that work run.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		Go2RenZhengActicity choice = follow(reg, Go2RenZhengActicity.class);

		// The tab has not updated yet; it shows the new user only after the choice screen is left.
		assertEquals("", text(tab, R.id.user_login_name));
		click(choice, R.id.btn_rz_jump);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A new account shows a balance of 0元.
				return "reg6".equals(text(tab, R.id.user_login_name)) && "0元".equals(text(tab, R.id.user_gold));
			}
		});
		assertEquals(View.GONE, tab.findViewById(R.id.linear_unlogin).getVisibility());
		// Skipping certification leads back to the main screen.
		assertEquals(MainActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());

		// the same name cannot be registered twice
		UserRegisterActivity again = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(again, R.id.register_name, "reg6");
		type(again, R.id.register_password, "other");
		type(again, R.id.register_repeatpassword, "other");
		type(again, R.id.register_phone, "13912345679");
		type(again, R.id.register_email, "other@mail.example");
		// The same name is refused even though every other field is different.
		assertEquals("用户名已存在", alertAfter(again, R.id.register));
	}

	/**
	 * Backs out of certification instead of skipping it; the main screen then shows the new user
	 * once it comes back to the foreground.
	 */
	@Test
	public void registerThenBackOutOfCertificationShowsTheUserOnTab3() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.main_tab_user);
		click(main.get(), R.id.user_register);
		UserRegisterActivity reg = follow(main.get(), UserRegisterActivity.class);
		type(reg, R.id.register_name, "back6");
		type(reg, R.id.register_password, "secret");
		type(reg, R.id.register_repeatpassword, "secret");
		type(reg, R.id.register_phone, "13912345670");
		type(reg, R.id.register_email, "back6@mail.example");
		assertEquals("注册成功，已成功登陆！", alertAfter(reg, R.id.register));
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		click(follow(reg, Go2RenZhengActicity.class), R.id.back);
		// Returning to the main screen is modelled as a pause followed by a resume, and the
		// assertions below show the tab has updated by then.
		main.pause().resume();
		assertEquals("back6", text(main.get(), R.id.user_login_name));
		assertEquals(View.GONE, main.get().findViewById(R.id.linear_unlogin).getVisibility());
	}

	@Test
	public void logInFromTab3WithTheRegisteredPasswordOnly() throws Exception {
		get("http://app.example/user/register.aspx?UserName=login6&Password=right6&loginType=1");
		// the password goes over TLS only
		final List<Boolean> tls = new ArrayList<Boolean>();
		// A one-slot array, because the wrapper must call the handler that swap returns, and that
		// handler exists only after swap has been called.
		final Handler[] login6 = new Handler[1];
		// Wraps the login route: it records whether each request arrived over TLS, then lets the
		// original handler answer.
		login6[0] = swap("app.legalportal.example", "/user/login.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				tls.add(req.secure);
				return login6[0].handle(req);
			}
		});
		final FragmentActivity tab = tab3();
		click(tab, R.id.user_login);
		UserLoginActivity login = follow(tab, UserLoginActivity.class);
		// The blank name is checked first, then the blank password, then the wrong password.
		assertEquals("请输入用户名！", alertAfter(login, R.id.login_btn));
		type(login, R.id.login_name, "login6");
		assertEquals("请输入密码！", alertAfter(login, R.id.login_btn));
		type(login, R.id.login_password, "wrong6");
		assertEquals("用户名或密码错误", alertAfter(login, R.id.login_btn));
		// A refused login stores no user.
		assertNull(user());

		type(login, R.id.login_password, "right6");
		click(login, R.id.login_btn);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "login6".equals(text(tab, R.id.user_login_name));
			}
		});
		// A successful login closes the login screen, and the tab shows the name.
		assertTrue(login.isFinishing());
		assertTrue(user().getUsertoken().startsWith(user().getUserID() + "_"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.relative_login).getVisibility());
		// Exactly two requests reached the login route, the wrong password and the right one, and
		// both came over TLS. So the blank-field checks sent no request.
		assertEquals("[true, true]", tls.toString());
	}

	/**
	 * The Sina button on the binding screen ends in a cancelled-authorisation toast with no user
	 * stored. The register link then opens registration and closes the login screen.
	 */
	@Test
	public void thirdPartyLoginSignsInNobodyOnThisMachine() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		click(login, R.id.login_other);
		OtherBindingActivity other = follow(login, OtherBindingActivity.class);
		click(other, R.id.other_sina);
		assertEquals("授权取消，未登录", ShadowToast.getTextOfLatestToast());
		assertNull(user());
		click(login, R.id.login_register);
		follow(login, UserRegisterActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void certifyAsLawyerWithCityAndPhotoOnce() throws Exception {
		registered("cert6");
		Go2RenZhengActicity choice = Robolectric.buildActivity(Go2RenZhengActicity.class).setup().get();
		click(choice, R.id.rl_rz_lawer);
		RenZhengActivity form = follow(choice, RenZhengActivity.class);
		assertEquals("律师认证", text(form, R.id.tv_rz_title));
		click(form, R.id.btn_submit);
		// The empty-form check answers without waiting, so the toast is read at once.
		assertEquals("认证信息不能为空", ShadowToast.getTextOfLatestToast());

		type(form, R.id.rz_name, "张律师");
		type(form, R.id.rz_num, "11010201");
		type(form, R.id.rz_place, "北京明理律师事务所");
		// A real 40x30 JPEG in the cache directory, so the chosen path decodes to an image.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cert.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		pickFromGallery(form, photo.getPath());
		assertEquals(View.VISIBLE, form.findViewById(R.id.iv_rz).getVisibility());

		// The next click gives the same toast text as before, so toasts are reset to make sure the
		// assertion sees only the new one.
		ShadowToast.reset();
		click(form, R.id.btn_submit);
		// Name, number, place and photo are all filled; the missing city alone still gives the
		// empty-form toast.
		assertEquals("no city chosen", "认证信息不能为空", ShadowToast.getTextOfLatestToast());
		click(form, R.id.rl_chooseCity);
		// peek leaves the intent queued for follow below and keeps it so the city result can be
		// handed back against it.
		Intent pick = shadowOf(form).peekNextStartedActivity();
		CityActivity city = follow(form, CityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.city_list);
		// The first row is a letter heading and a city name joined by four spaces.
		assertEquals("C    朝阳", cities.getAdapter().getItem(0));
		// Clicking position 2 chooses 广州 and closes the city screen with a result.
		cities.performItemClick(null, 2, 2);
		assertTrue(city.isFinishing());
		// The city screen's result code and intent are handed to the form as the answer to the
		// pick intent.
		shadowOf(form).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		assertEquals("广州", text(form, R.id.tv_city));

		// a failed upload is told, and the form can be sent again
		Handler check = swap("api.example", "/user/UserCheck.aspx", new Handler() {
			// Every certification upload answers with HTTP 500 until the saved handler is put
			// back.
			public Reply handle(Req req) {
				return Reply.status(500);
			}
		});
		click(form, R.id.btn_submit);
		waitForToast("提交失败,请稍候重试");
		// A second swap puts the saved handler back; AppTest's @After also restores routes in
		// reverse order of swapping.
		swap("api.example", "/user/UserCheck.aspx", check);
		click(form, R.id.btn_submit);
		waitForToast("提交成功,请等待审核");
		assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		// Success updates the stored user with an AdutingState of "1" and the real name.
		assertEquals("1", user().getAdutingState());
		assertEquals("张律师", user().getRealName());

		// A further submit after the accepted one is refused with its own toast.
		click(form, R.id.btn_submit);
		waitForToast("用户已验证或正在审核中,不能重复验证");
	}

	// Real decoding (the default shadow decodes any path): a gallery provider with no file path.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureWithoutAFilePathIsRefused() throws Exception {
		registered("cert7");
		Go2RenZhengActicity choice = Robolectric.buildActivity(Go2RenZhengActicity.class).setup().get();
		click(choice, R.id.rl_rz_lawer);
		RenZhengActivity form = follow(choice, RenZhengActivity.class);
		pickFromGallery(form, null);
		// The form reports that the picture could not be read and keeps the image view hidden.
		assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, form.findViewById(R.id.iv_rz).getVisibility());
	}

	// The form's upload sheet, its gallery choice, and a gallery answer whose data column is path.
	static void pickFromGallery(RenZhengActivity form, final String path) {
		click(form, R.id.btn_uploadpic);
		// The upload button opens a popup window, and its select_pic_bt button picks from the
		// gallery.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_pic_bt).performClick();
		Intent gallery = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://gallery.example/" + path);
		// The stub cursor gives index 0 for any column name, always has a first row, and returns
		// path for every column, so the form reads path as the file's location.
		shadowOf(form.getContentResolver()).setCursor(picked, new BaseCursor() {
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			public boolean moveToFirst() {
				return true;
			}

			public String getString(int column) {
				return path;
			}
		});
		// Answers the gallery intent with RESULT_OK and the picked URI, as a gallery app would.
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
	}
}
