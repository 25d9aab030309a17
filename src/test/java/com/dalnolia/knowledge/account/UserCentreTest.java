/*
 * Robolectric tests of the user tab and the screens it opens for a logged-in user: the user centre
 * entries, badges by user type, settings including logout, password change, daily sign-in, common
 * tools, sharing, and the customer-service call. Users come either from the seed file through
 * AppTest.logIn or from a fresh HTTP registration through AccountTest.registered. Screens are
 * driven with AccountTest's static helpers. Values that the back end delivers after a screen opens
 * are awaited with waitUntil, not asserted at once.
 */
package com.dalnolia.knowledge.account;

import static com.dalnolia.knowledge.account.AccountTest.alertAfter;
import static com.dalnolia.knowledge.account.AccountTest.click;
import static com.dalnolia.knowledge.account.AccountTest.follow;
import static com.dalnolia.knowledge.account.AccountTest.get;
import static com.dalnolia.knowledge.account.AccountTest.registered;
import static com.dalnolia.knowledge.account.AccountTest.tab3;
import static com.dalnolia.knowledge.account.AccountTest.text;
import static com.dalnolia.knowledge.account.AccountTest.type;
import static com.dalnolia.knowledge.account.AccountTest.user;
import static com.dalnolia.knowledge.account.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.AboutActivity;
import com.dalnolia.knowledge.ui.CommonToolsActivity;
import com.dalnolia.knowledge.ui.MoreAppListActivity;
import com.dalnolia.knowledge.ui.MsgActivity;
import com.dalnolia.knowledge.ui.MsgSysListActivity;
import com.dalnolia.knowledge.ui.MyFriendActivity;
import com.dalnolia.knowledge.ui.MyNoticeActivity;
import com.dalnolia.knowledge.ui.MyThreadPostActivity;
import com.dalnolia.knowledge.ui.MyThreadReplyActivity;
import com.dalnolia.knowledge.ui.RenZhengActivity;
import com.dalnolia.knowledge.ui.SettingActivity;
import com.dalnolia.knowledge.ui.SignActivity;
import com.dalnolia.knowledge.ui.UserAlertPassworldAcitvity;
import com.dalnolia.knowledge.ui.UserCenterActivity;
import com.dalnolia.knowledge.ui.UserLoginActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCentreTest extends AppTest {

	private static String startedClass(Activity a) {
		// Removes the next started intent from the queue and returns its target class name; if
		// nothing was started, the call throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Idles the main looper until the view's text equals text exactly, and fails after about 10 s.
	 */
	private static void waitForText(final Activity a, final int id, final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}

	/**
	 * zhaoliu is a seeded user whose certification was refused. The centre offers to resubmit,
	 * every centre entry opens its own screen, and the certification form comes back prefilled.
	 */
	@Test
	public void userCentreFromTab3HeaderOpensEveryEntryAndResubmitsRefusedCertification() throws Exception {
		logIn("zhaoliu");
		FragmentActivity tab = tab3();
		assertEquals("zhaoliu", text(tab, R.id.user_login_name));
		// The balance arrives after the tab opens, so the test waits for it.
		waitForText(tab, R.id.user_gold, "20元");
		assertEquals("我的余额：", text(tab, R.id.user_goldtip));
		click(tab, R.id.personal_login_account);
		UserCenterActivity centre = follow(tab, UserCenterActivity.class);
		waitForText(centre, R.id.center_rz, "认证未通过，点击重新提交");

		int[] ids = { R.id.center_mypost, R.id.center_myreply, R.id.center_myfriend, R.id.center_mymsg, R.id.center_sysmsg,
				R.id.center_mynotice, R.id.center_sign };
		Class<?>[] screens = { MyThreadPostActivity.class, MyThreadReplyActivity.class, MyFriendActivity.class, MsgActivity.class,
				MsgSysListActivity.class, MyNoticeActivity.class, SignActivity.class };
		// ids[i] must open screens[i]; each click's intent is consumed before the next click.
		for (int i = 0; i < ids.length; i++) {
			click(centre, ids[i]);
			assertEquals(screens[i].getName(), startedClass(centre));
		}

		click(centre, R.id.center_rz);
		RenZhengActivity form = follow(centre, RenZhengActivity.class);
		assertEquals("律师认证", text(form, R.id.tv_rz_title));
		// The form is prefilled with the earlier submission's name and city.
		assertEquals("赵六", text(form, R.id.rz_name));
		assertEquals("北京", text(form, R.id.tv_city));
		// The prefilled form shows the id-number error toast without any submit click.
		waitForToast("证件号错误");
	}

	@Test
	public void badgesByUserType() throws Exception {
		// no balance stored, so the shown one is the person centre's answer, which must come before wangwu's login
		User lisi = logIn("lisi");
		lisi.setGold("");
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).storeUser(lisi);
		FragmentActivity tab = tab3();
		// lisi is a certified lawyer, so the tab shows the lawyer badge and relabels the consult
		// row.
		assertEquals("认证律师", text(tab, R.id.isconfirmed));
		assertEquals("我的解答", text(tab, R.id.personal_myconsult_text));
		// the balance the server holds now (other tests may have spent some of lisi's)
		String gold = new java.util.Scanner(new java.net.URL("http://api.example/bbs/checkusergold.aspx?UserToken=2_8b4d0e")
				.openStream(), "UTF-8").useDelimiter("\\A").next().trim();
		// Waits for the server's balance followed by 元, e.g. "15" gives "15元".
		waitForText(tab, R.id.user_gold, gold + "元");
		// Logging in as wangwu and rebuilding the tab gives the judge badge, a visible profit row
		// and a hidden online-pay row.
		logIn("wangwu");
		tab = tab3();
		assertEquals("认证法官", text(tab, R.id.isconfirmed));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.myprofit).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.onlinepay).getVisibility());
		click(tab, R.id.personal_login_account);
		UserCenterActivity centre = follow(tab, UserCenterActivity.class);
		// The centre's certification row shows the badge text instead of a resubmit prompt.
		waitForText(centre, R.id.center_rz, "认证法官");
	}

	@Test
	public void settingsFromTab3() throws Exception {
		User user = registered("set6");
		get("http://ardapp.example/msg/sendmessage.aspx?token=2_8b4d0e&messageid=0&content=hi&authorid=" + user.getUserID());
		FragmentActivity tab = tab3();
		// The message sent just before makes the tab's notice count show 1.
		waitForText(tab, R.id.main_notice_count, "1");
		click(tab, R.id.mysetting);
		SettingActivity settings = follow(tab, SettingActivity.class);
		assertEquals("字体大小：中号", text(settings, R.id.setting_wordsize));
		click(settings, R.id.setting_wordsize);
		Dialog sizes = ShadowDialog.getLatestDialog();
		sizes.findViewById(R.id.bigRelativeLayout).performClick();
		// A late poll from an earlier test's screen can point the UserManager singleton at that test's
		// application at any time: each write and read below points it at this one first.
		UserManager.getUserManager(settings);
		sizes.findViewById(R.id.button_ok).performClick();
		assertEquals("字体大小：大号", text(settings, R.id.setting_wordsize));
		// The big size is stored as 1.
		assertEquals(1, UserManager.getUserManager(settings).getUserSettingWordSize());
		UserManager.getUserManager(settings);
		click(settings, R.id.setting_wifi_image);
		// Tapping the wifi-image row stores the image setting as true.
		assertTrue(UserManager.getUserManager(settings).getUserSettingImage());

		click(settings, R.id.setting_about);
		AboutActivity about = follow(settings, AboutActivity.class);
		assertEquals("V1.0 更新序号：build 1", text(about, R.id.version_info));
		click(settings, R.id.setting_feedback);
		// While a user is logged in, feedback starts no activity; after logout it leads to the
		// login screen.
		assertNull(shadowOf(settings).getNextStartedActivity());

		click(settings, R.id.setting_moreapp);
		final MoreAppListActivity apps = follow(settings, MoreAppListActivity.class);
		click(apps, R.id.setting_recommend_app_tiexuereader_layout);
		DownloadManager dm = (DownloadManager) apps.getSystemService(Context.DOWNLOAD_SERVICE);
		// The DownloadManager shadow records the queued request, so its count and title can be
		// checked.
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("军事读书", shadowOf(shadowOf(dm).getRequest(0)).getTitle());
		// Sends the completion broadcast for download id 0; the screen then starts an install
		// intent for the saved apk.
		apps.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent install = shadowOf(apps).getNextStartedActivity();
				return install != null && install.getData().getPath().endsWith("/junshishu.apk");
			}
		});

		click(settings, R.id.setting_logout);
		waitForToast("已退出登录");
		assertNull(user());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_logout).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linear_unlogin).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.main_notice_count).getVisibility());
		// Logout also ends the old token on the server: the sign-in info query with that token now
		// answers ret -1.
		assertEquals(-1, get("http://api.lawapp.example/user/usersignininfo.aspx?token=" + user.getUsertoken()).getInt("ret"));
		click(settings, R.id.setting_feedback);
		assertEquals(UserLoginActivity.class.getName(), startedClass(settings));
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		registered("pwd6");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.setting_password);
		UserAlertPassworldAcitvity alert = follow(settings, UserAlertPassworldAcitvity.class);
		type(alert, R.id.alert_old, "wrong");
		type(alert, R.id.alert_new, "pw2");
		type(alert, R.id.alert_repeat, "pw3");
		// The mismatch is caught first. Once the repeat matches, the wrong old password is refused
		// with the server's message.
		assertEquals("两次输入密码不一致！", alertAfter(alert, R.id.alert_submit));
		type(alert, R.id.alert_repeat, "pw2");
		assertEquals("用户名或密码错误", alertAfter(alert, R.id.alert_submit));
		// pw1 is the password registered() gives every user.
		type(alert, R.id.alert_old, "pw1");
		click(alert, R.id.alert_submit);
		waitForToast("密码修改成功");
		assertTrue(alert.isFinishing());
		String login = "http://app.legalportal.example/user/login.aspx?UserName=pwd6&Password=";
		// The server now accepts pw2 (ret 0) and refuses pw1 (ret -1).
		assertEquals(0, get(login + "pw2").getInt("ret"));
		assertEquals(-1, get(login + "pw1").getInt("ret"));

		UserManager.getUserManager(settings).storeUser(null);
		Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_password).performClick();
		// The password screen checks for a login itself: built with no user stored, it finishes at
		// once and starts the login screen.
		Activity gate = Robolectric.buildActivity(UserAlertPassworldAcitvity.class).setup().get();
		assertTrue(gate.isFinishing());
		assertEquals(UserLoginActivity.class.getName(), startedClass(gate));
	}

	@Test
	public void signInOncePerDay() throws Exception {
		registered("sign6");
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		click(centre, R.id.center_sign);
		final SignActivity sign = follow(centre, SignActivity.class);
		// Waits for the sign info to load before pressing sign.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(sign, R.id.sign_info).startsWith("今日未签到");
			}
		});
		click(sign, R.id.sign_btn);
		waitForToast("签到成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// After signing, the info has three lines: today's rank, a one-day streak for this
				// new user, and today's total.
				return text(sign, R.id.sign_info).matches("今日已签到，第\\d+位\n已连续签到1天\n今日共\\d+人签到");
			}
		});
		// A second sign-in on the same day is refused.
		click(sign, R.id.sign_btn);
		waitForToast("今天已经签到过了");
	}

	@Test
	public void commonToolsRowOfTab3OpensTheToolsScreen() {
		FragmentActivity tab = tab3();
		// The common tools row starts the tools screen directly.
		click(tab, R.id.mycommonutilty);
		assertEquals(CommonToolsActivity.class.getName(), startedClass(tab));
	}

	@Test
	public void shareTheAppAndCallCustomerServiceFromTab3() {
		FragmentActivity tab = tab3();
		click(tab, R.id.myshare);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.action_share_sina).performClick();
		// Sharing to Sina ends in a failure toast with code 40000 and a trailing space, and the
		// share sheet closes.
		assertEquals("分享失败[40000] ", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isShowing());

		click(tab, R.id.mykefu);
		Intent call = shadowOf(tab).getNextStartedActivity();
		// Customer service places the call straight away with ACTION_CALL to the number shown.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:01000000000", call.getDataString());
	}
}
