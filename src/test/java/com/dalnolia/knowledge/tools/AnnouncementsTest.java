/*
 * Drives the court-announcement tool end to end through the ToolsTest helpers: the latest list and
 * a typed search, an application with a camera photo and a picked text file, payment, and the
 * user's own filings with their review states. Each test starts from the tools tab and builds each
 * screen from the intent the previous tap started. An application runs form, then attach, then
 * submit to the pay screen, and the fee shown there depends on the publish type chosen on the form
 * before submitting. One test replaces a backend handler to force a server error and puts the
 * original back before paying again.
 */
package com.dalnolia.knowledge.tools;

import static com.dalnolia.knowledge.search.SearchTest.pullAgainAfterNothing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import backend.Handler;
import backend.Reply;
import backend.Req;
import backend.Store;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.UserLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AnnouncementsTest extends ToolsTest {

	// The announcement screen's top-right menu: 1 发布公告, 2 我的公告.
	private static Intent menu(Activity gg, int item) {
		// The menu items live in a popup window, not in the activity, so they are found through
		// the application's latest popup after the right-hand title text opens it.
		gg.findViewById(R.id.right_text).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		// The intent is returned without being built, so a caller can check where it leads (the
		// login screen when nobody is logged in) or pass it to start.
		return shadowOf(gg).getNextStartedActivity();
	}

	// The media scanner Android asks when a camera is given a file:// output; it keeps the file's Uri.
	public static class Media extends ContentProvider {
		/**
		 * The method name and extras are ignored; any call gets the path back as a file Uri under
		 * EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		/**
		 * The other provider operations return null or 0.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	// A camera photo (what the picture popup's 拍照 does) and a text file picked in the file picker.
	private static void attach(Activity form) throws Exception {
		// Storage is marked mounted before anything else, because the text file below is written
		// under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// The form is itself the click listener, so a new View given the capture button's id is
		// handed straight to its onClick without opening the picture popup.
		View camera = new View(form);
		camera.setId(R.id.capture_pic_bt);
		((View.OnClickListener) form).onClick(camera);
		Intent shot = shadowOf(form).getNextStartedActivity();
		Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// No camera runs, so a 40×30 JPEG is written to the output path the form put in the
		// intent; receiveResult then returns RESULT_OK as if the photo had been taken.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo.getPath()));
		shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);

		// The file is written before the picker opens, so the picker's list can include it.
		Files.write(new File(Environment.getExternalStorageDirectory(), "公告正文.txt").toPath(), "特此公告。".getBytes("UTF-8"));
		form.findViewById(R.id.tv_upload_ggfile).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		// The picker is built from the intent the form started, and its entry is found by
		// comparing each list item with the file name.
		ListActivity picker = (ListActivity) start(pick);
		ListView files = picker.getListView();
		for (int i = 0; i < files.getCount(); i++) {
			if ("公告正文.txt".equals(files.getItemAtPosition(i))) {
				tap(files, i);
			}
		}
		// The result code and intent the picker set after the tap are passed back to the form, as
		// happens when a picker returns.
		shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Presses next, checks the fee on the pay screen, waits until the balance line has loaded (it
	 * ends in 元), then pays; the pay screen is returned so a caller can follow what it starts.
	 */
	private static Activity submit(final Activity form, String fee) {
		final Activity pay = click(form, R.id.btn_next);
		assertEquals(fee, text(pay, R.id.tv_money));
		waitUntil(() -> text(pay, R.id.tv_yue).endsWith("元"));
		pay.findViewById(R.id.btn_next).performClick();
		return pay;
	}

	/**
	 * Returns the data-row index whose 受理号 label matches orderNo exactly, or -1; rows waits for
	 * the list's first answer before the scan.
	 */
	private static int find(ListView list, String orderNo) {
		for (int i = 0; i < rows(list); i++) {
			if (row(list, i, R.id.tv_item_slh).equals("【受理号:" + orderNo + "】")) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void courtAnnouncementsListTheLatestAndASearchByTypeAndPartyOpensOne() {
		Activity gg = tool(R.id.tv_fygg);
		ListView latest = (ListView) gg.findViewById(R.id.lv_ws_search);
		assertTrue(rows(latest) >= 3);
		assertEquals("刘建国", row(latest, 0, R.id.tv_search_title));
		type(gg, R.id.et_ws_search, "远航");
		gg.findViewById(R.id.iv_ws_search).performClick();
		// A search with no announcement type chosen is refused with a toast and starts no screen.
		assertEquals("请选择公告类型", toast());
		gg.findViewById(R.id.toggle_searchType).performClick();
		pick(0);
		// With type 0 chosen, the same tap starts the result screen, which click builds.
		Activity result = click(gg, R.id.iv_ws_search);
		ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		assertEquals(1, rows(list));
		tap(list, 0);
		final Activity detail = follow(result);
		// The tapped row's thread id reaches the detail screen as a string extra.
		assertEquals("702", detail.getIntent().getStringExtra("threadId"));
		// The detail fields fill in after a reply, so the name is awaited rather than read at
		// once.
		waitUntil(() -> text(detail, R.id.tv_gg_name).equals("北京远航贸易有限公司"));
		assertTrue(text(detail, R.id.tv_gg_info).contains("北京市海淀区人民法院"));
	}

	@Test
	public void anApplicationNeedsEveryFieldAndEnoughBalanceAndThenShowsUnderMine() throws Exception {
		Activity gg = tool(R.id.tv_fygg);
		// Before login, the menu's first item leads to the login screen instead of the form.
		assertEquals(UserLoginActivity.class.getName(), menu(gg, R.id.tv_ggmenu1).getComponent().getClassName());
		logIn("lisi");
		Activity form = start(menu(gg, R.id.tv_ggmenu1));
		type(form, R.id.et_ggname, "郑一鸣");
		// Only the name is filled, so the empty-field check refuses with a toast.
		form.findViewById(R.id.btn_next).performClick();
		assertEquals("所有信息不能为空！", toast());
		type(form, R.id.et_ggcreditid, "110101199001011234");
		type(form, R.id.et_ggphone, "13900000001");
		type(form, R.id.et_ggcourt, "北京市朝阳区人民法院");
		type(form, R.id.et_ggjudge, "周法官");
		type(form, R.id.et_ggjudge_phone, "01065550000");
		for (int toggle : new int[] { R.id.toggle_ggType, R.id.toggle_ggWord, R.id.toggle_ggfbType }) {
			form.findViewById(toggle).performClick();
			// The publish-type dialog gets item 2 and the other two dialogs item 0; item 2 makes
			// the fee 60, which the balance does not cover.
			pick(toggle == R.id.toggle_ggfbType ? 2 : 0);
		}
		attach(form);
		submit(form, "60");
		assertEquals("余额不足，请充值！", toast());

		// Publish type item 0 brings the fee down to 30, which the balance covers.
		form.findViewById(R.id.toggle_ggfbType).performClick();
		pick(0);
		// swap returns the handler it replaced, which is kept so it can be put back after the
		// forced 500.
		Handler real = swap("app.service.example", "/Notice/NoticeMang.aspx", new Handler() {
			public Reply handle(Req req) {
				return Reply.status(500);
			}
		});
		submit(form, "30");
		// A server error ends in the failure toast, and the same form is then submitted again.
		waitUntil(() -> "提交失败,请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
		swap("app.service.example", "/Notice/NoticeMang.aspx", real);
		Activity pay = submit(form, "30");
		waitUntil(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The application is sent as JSON: each field arrives as typed (the judge's phone keeps its leading 0).
		JSONArray notices = Store.seed().getJSONArray("courtNotices");
		// The newest notice is the last element of the store's courtNotices array.
		JSONObject stored = notices.getJSONObject(notices.length() - 1);
		assertEquals("郑一鸣|01065550000|300字以下|1", stored.getString("LegalPerson") + "|" + stored.getString("GudgeTelephone")
				+ "|" + stored.getString("NoticeNumber") + "|" + stored.getString("PublishType"));
		ListView mine = (ListView) follow(pay).findViewById(R.id.lv_mygg);
		assertEquals(1, rows(mine));
		assertEquals("诉状副本及开庭传票", row(mine, 0, R.id.tv_item_ggtype));
		assertEquals("审核中", row(mine, 0, R.id.tv_ggshenhe));
		// A fresh pay screen for the same form is expected to show 20元 once the payment has gone
		// through.
		final Activity again = click(form, R.id.btn_next);
		waitUntil(() -> text(again, R.id.tv_yue).equals("20元"));
	}

	@Test
	public void myAnnouncementsShowTheirStatusARefusedOneIsResubmittedAndAPublishedOneOpens() throws Exception {
		// This user's filings include one published and one refused, told apart by their 受理号.
		logIn("zhangsan");
		Activity mine = start(menu(tool(R.id.tv_fygg), R.id.tv_ggmenu2));
		ListView list = (ListView) mine.findViewById(R.id.lv_mygg);
		// Rows are located by order number, so the test does not depend on the list's order.
		int published = find(list, "GG20240401001"), refused = find(list, "GG20240415002");
		assertEquals("已发布", row(list, published, R.id.tv_ggshenhe));
		assertEquals("审核不过", row(list, refused, R.id.tv_ggshenhe));
		tap(list, published);
		final Activity detail = follow(mine);
		waitUntil(() -> text(detail, R.id.tv_gg_name).equals("周红"));

		// Tapping a refused filing opens the form again, filled in, with the refusal reason shown.
		tap(list, refused);
		final Activity form = follow(mine);
		waitUntil(() -> text(form, R.id.et_ggname).equals("吴晓东"));
		assertEquals("图片错误", text(form, R.id.tv_ggError));
		attach(form);
		Activity pay = submit(form, "40");
		waitUntil(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
		list = (ListView) follow(pay).findViewById(R.id.lv_mygg);
		assertEquals("审核中", row(list, find(list, "GG20240415002"), R.id.tv_ggshenhe));
	}

	@Test
	public void aPullThatFindsNothingEndsAndTheNextPullLoads() throws Exception {
		logIn("zhangsan");
		final Activity gg = tool(R.id.tv_fygg);
		// Reading the latest list first waits for its initial load before the pulls begin.
		rows((ListView) gg.findViewById(R.id.lv_ws_search));
		// Each call names a host, a path, a way to open the screen and the list's id; the second
		// call uses "*" as its host.
		pullAgainAfterNothing("app.example", "/Notice/SearchNoticePerson.aspx", () -> start(menu(gg, R.id.tv_ggmenu2)), R.id.lv_mygg);
		type(gg, R.id.et_ws_search, "远航");
		gg.findViewById(R.id.toggle_searchType).performClick();
		pick(0);
		pullAgainAfterNothing("*", "/bbs/JudgementDocument.aspx", () -> click(gg, R.id.iv_ws_search), R.id.lv_search_result);
	}
}
