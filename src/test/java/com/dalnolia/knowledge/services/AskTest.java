/*
 * Exercises the consultation form through the user's own consult list, the public list, the detail
 * screen, the recharge screen and the multipart uploader. fill sets the spinners in the order
 * province, city, then type before typing the title and content. publish presses the title bar's
 * right button and returns the latest toast, so validation refusals can be compared at once.
 * Asynchronous outcomes are waited for with waitFinished and waitToast instead. Several tests swap
 * a back-end route to force failures, or to read the pageindex and multipart parts the app sent,
 * and some forward to the handler they replaced.
 */
package com.dalnolia.knowledge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.alipay.AlipayActivity;
import com.dalnolia.knowledge.commontools.FalvZixunDetailActivity;
import com.dalnolia.knowledge.commontools.FalvZixunListActivity;
import com.dalnolia.knowledge.commontools.MyPostTool;
import com.dalnolia.knowledge.commontools.ZaixianzixunActivity;
import com.dalnolia.knowledge.ui.MyConsultListActivity;

import backend.Handler;
import backend.Reply;
import backend.Req;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AskTest extends ServiceTest {

	/**
	 * The province is always 北京, so city must be one of that province's entries.
	 */
	private static void fill(ZaixianzixunActivity ask, String city, String type, String title, String content) {
		select((Spinner) ask.findViewById(R.id.province), "北京");
		select((Spinner) ask.findViewById(R.id.city), city);
		select((Spinner) ask.findViewById(R.id.leixing), type);
		((EditText) ask.findViewById(R.id.post_title_edit)).setText(title);
		((EditText) ask.findViewById(R.id.post_content_edit)).setText(content);
	}

	/**
	 * The toast is read right after the click, which only holds for refusals shown synchronously;
	 * after a real post the result arrives later.
	 */
	private static String publish(ZaixianzixunActivity ask) {
		ask.findViewById(R.id.top_title_right).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	// "可用余额：N元" once the balance has arrived.
	private static int balance(final ZaixianzixunActivity ask) {
		final TextView left = (TextView) ask.findViewById(R.id.money_left);
		// The balance arrives asynchronously, so this waits until the text is non-empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return left.getText().length() > 0;
			}
		});
		// Stripping every non-digit leaves the amount: "可用余额：35元" becomes "35" and then 35.
		return Integer.parseInt(left.getText().toString().replaceAll("\\D", ""));
	}

	@Test
	public void askAFreeQuestionWithPhotosAndFindItInTheLists() throws Exception {
		logIn("zhangsan");
		MyConsultListActivity mine = open(MyConsultListActivity.class, tab3(R.id.myconsult));
		ListView rows = (ListView) mine.findViewById(R.id.falvzixun_list_listview);
		waitRows(rows, "公司拖欠工资三个月怎么办？");
		mine.findViewById(R.id.top_title_right).performClick();
		Intent askIntent = next(mine);
		ZaixianzixunActivity ask = open(ZaixianzixunActivity.class, askIntent);
		fill(ask, "朝阳", "劳动法律", "加班费怎么计算？", "每天加班两小时，公司不给加班费。");
		ViewGroup photos = (ViewGroup) ask.findViewById(R.id.image_holder);
		// The first two image slots are each clicked, which starts a picker for a result. The test
		// answers RESULT_OK with the file URI of an 8x8 JPEG written to a temp file.
		for (int i = 0; i < 2; i++) {
			photos.getChildAt(i).performClick();
			File f = File.createTempFile("photo", ".jpg");
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
			shadowOf(ask).receiveResult(shadowOf(ask).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(f)));
		}
		publish(ask);
		waitFinished(ask);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());

		// Handing RESULT_OK for the ask intent back to the list makes the list show the new
		// question.
		shadowOf(mine).receiveResult(askIntent, Activity.RESULT_OK, null);
		waitRows(rows, "加班费怎么计算？");
		assertTrue(rows(rows).startsWith("加班费怎么计算？"));
		// Position 1 is the first row after the list's header, which is the question just asked.
		rows.performItemClick(null, 1, 0);
		FalvZixunDetailActivity detail = open(FalvZixunDetailActivity.class, next(mine));
		waitScreen(detail, "每天加班两小时，公司不给加班费。");
		// The detail shows one image for each of the two photos attached.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.zixun_detail_images)).getChildCount());

		FalvZixunListActivity list = open(FalvZixunListActivity.class, null);
		waitTab(list, 0, "加班费怎么计算？");

		// A lawyer's 我的解答 lists the consultations he answered.
		logIn("lisi");
		mine = open(MyConsultListActivity.class, tab3(R.id.myconsult));
		waitRows((ListView) mine.findViewById(R.id.falvzixun_list_listview), "公司拖欠工资三个月怎么办？");
	}

	@Test
	public void aFailedPageTwoKeepsTheListAndIsAskedForAgain() throws Exception {
		logIn("zhangsan");
		MyConsultListActivity mine = open(MyConsultListActivity.class, tab3(R.id.myconsult));
		final ListView rows = (ListView) mine.findViewById(R.id.falvzixun_list_listview);
		waitRows(rows, "公司拖欠工资三个月怎么办？");
		// A synchronized list is used because the handler may run on a different thread from the
		// test, which reads the list.
		final List<String> pages = Collections.synchronizedList(new ArrayList<String>());
		final Handler real = swap("mapi.148365.com", "/user/userthread.aspx", new Handler() {
			public Reply handle(Req req) {
				pages.add(req.param("pageindex"));
				return Reply.status(500);
			}
		});
		// The last adapter position is the paging footer.
		View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		final TextView hint = (TextView) footer.findViewById(R.id.xlistview_footer_hint);
		footer.performClick();
		// The wait also stops if the list is hidden, so the next assert can show that a failed
		// page 2 keeps the list visible.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "查看更多".equals(hint.getText().toString()) || rows.getVisibility() != View.VISIBLE;
			}
		});
		assertEquals(View.VISIBLE, rows.getVisibility());
		// This handler records the page asked for and forwards to the handler it replaced.
		swap("mapi.148365.com", "/user/userthread.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				pages.add(req.param("pageindex"));
				return real.handle(req);
			}
		});
		footer.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pages.size() == 2 && "查看更多".equals(hint.getText().toString());
			}
		});
		// Both requests asked for page 2, so the failure did not advance the page index.
		assertEquals("[2, 2]", pages.toString());
	}

	@Test
	public void eachRefusalShowsItsMessageAndARepeatIsRefused() throws Exception {
		logIn("lisi");
		ZaixianzixunActivity ask = open(ZaixianzixunActivity.class, null);
		// The balance is under 100, so the 100元 charge below is refused.
		assertTrue(balance(ask) < 100);
		// The refusals come in a fixed order: city, type, title, content, then balance.
		assertEquals("请选择城市地区!", publish(ask));
		select((Spinner) ask.findViewById(R.id.province), "北京");
		assertEquals("请选择城市地区!", publish(ask));
		select((Spinner) ask.findViewById(R.id.city), "海淀");
		assertEquals("请选择咨询类型!", publish(ask));
		// 全部地区 takes the question back to the province, which is no city area.
		select((Spinner) ask.findViewById(R.id.city), "全部地区");
		assertEquals("请选择城市地区!", publish(ask));
		select((Spinner) ask.findViewById(R.id.city), "海淀");
		select((Spinner) ask.findViewById(R.id.leixing), "婚姻法律");
		assertEquals("请输入标题!", publish(ask));
		((EditText) ask.findViewById(R.id.post_title_edit)).setText("抚养费标准是多少？");
		assertEquals("请输入内容!", publish(ask));
		((EditText) ask.findViewById(R.id.post_content_edit)).setText("离婚后对方每月应付多少抚养费？");
		// publish_charged switches to a paid question; publish_free below switches back so the
		// post can succeed.
		ask.findViewById(R.id.publish_charged).performClick();
		select((Spinner) ask.findViewById(R.id.public_money), "100元");
		assertEquals("余额不足，请充值!", publish(ask));
		ask.findViewById(R.id.publish_free).performClick();
		publish(ask);
		waitFinished(ask);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// A second form with the same fields is refused, and the form stays open.
		ZaixianzixunActivity again = open(ZaixianzixunActivity.class, null);
		fill(again, "海淀", "婚姻法律", "抚养费标准是多少？", "离婚后对方每月应付多少抚养费？");
		publish(again);
		waitToast("您已经咨询过同样的问题！");
		assertFalse(again.isFinishing());
	}

	@Test
	public void aPaidQuestionLowersTheBalanceAndARechargeStaysUnpaid() throws Exception {
		logIn("zhangsan");
		ZaixianzixunActivity ask = open(ZaixianzixunActivity.class, null);
		// A paid post lowers the balance by exactly the chosen 20: for example, 50 before gives 30
		// after.
		int before = balance(ask);
		fill(ask, "丰台", "消费维权", "七天无理由退货被拒怎么办？", "商家拒绝七天无理由退货。");
		ask.findViewById(R.id.publish_charged).performClick();
		select((Spinner) ask.findViewById(R.id.public_money), "20元");
		publish(ask);
		waitFinished(ask);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		ask = open(ZaixianzixunActivity.class, null);
		assertEquals(before - 20, balance(ask));
		ask.findViewById(R.id.publish_charged).performClick();
		// public_pay opens the recharge screen. No payment completes there, so both routes to it
		// show 支付未完成, and the balance is unchanged.
		ask.findViewById(R.id.public_pay).performClick();
		AlipayActivity pay = open(AlipayActivity.class, next(ask));
		waitScreen(pay, "在线充值");
		assertTrue(screen(pay).contains("支付未完成"));
		waitScreen(open(AlipayActivity.class, tab3(R.id.onlinepay)), "支付未完成");
		assertEquals(before - 20, balance(open(ZaixianzixunActivity.class, null)));
	}

	@Test
	public void voiceInputReportsThatNoRecognizerIsHere() throws Exception {
		logIn("zhangsan");
		ZaixianzixunActivity ask = open(ZaixianzixunActivity.class, null);
		EditText title = (EditText) ask.findViewById(R.id.post_title_edit);
		EditText content = (EditText) ask.findViewById(R.id.post_content_edit);
		title.setText("旧标题");
		content.setText("旧内容");
		// Voice input for the title clears the title at once. Voice input for the content leaves
		// the old content in place; both end with the no-recognizer toast.
		ask.findViewById(R.id.voice_title).performClick();
		assertEquals("", title.getText().toString());
		waitToast("本机没有语音识别服务");
		ask.findViewById(R.id.voice_content).performClick();
		assertEquals("请开始说话", ShadowToast.getTextOfLatestToast());
		waitToast("本机没有语音识别服务");
		assertEquals("旧内容", content.getText().toString());
	}

	@Test
	public void aFailedPostOrAReplyWithoutThreadIdShowsFailure() throws Exception {
		logIn("zhangsan");
		// A title of 坏的回答 gets an XML ret 1 reply, and any other title gets status 500. Both must
		// toast 发布失败!, keep the form open and close the progress dialog.
		swap("forum.example", "/bbs/newaddpost.aspx", new Handler() {
			public Reply handle(Req req) {
				return "坏的回答".equals(req.partText("Title")) ? Reply.text("<ret>1</ret>", "text/xml", "utf-8") : Reply.status(500);
			}
		});
		for (String title : new String[] { "网络断了", "坏的回答" }) {
			ZaixianzixunActivity ask = open(ZaixianzixunActivity.class, null);
			fill(ask, "朝阳", "劳动法律", title, "发不出去的问题。");
			publish(ask);
			waitToast("发布失败!");
			assertFalse(ask.isFinishing());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Clearing toasts stops the second pass's waitToast from passing on the first pass's
			// toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void theMultipartBodyUsesCrlfAndEachPhotoItsOwnPart() throws Exception {
		final Req[] got = new Req[1];
		swap("forum.example", "/bbs/newaddpost.aspx", new Handler() {
			public Reply handle(Req req) {
				got[0] = req;
				// The reply carries a ThreadID, so the uploader sees a successful post.
				return Reply.text("<ThreadID>1</ThreadID>", "text/xml", "utf-8");
			}
		});
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("Title", "三张照片"));
		new MyPostTool().post("http://forum.example/bbs/newaddpost.aspx", fields, photo, photo, photo);
		// ISO-8859-1 maps each byte to exactly one char, so the JPEG bytes and the CRLF boundaries
		// survive for string checks.
		String body = new String(got[0].body, "ISO-8859-1");
		// The body opens with the boundary and the part for file1, named image.jpg; the third
		// photo's part is named image3.jpg.
		assertTrue(body.startsWith("--****************fD4fH3gL0hK7aI6\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"image.jpg\"\r\n"));
		assertTrue(body.endsWith("\r\n--****************fD4fH3gL0hK7aI6--\r\n"));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is exactly
		// the number of file2 parts: one.
		assertEquals(1, body.split("name=\"file2\"", -1).length - 1);
		assertTrue(body.contains("name=\"file3\"; filename=\"image3.jpg\"\r\n"));
		assertTrue(got[0].part("file3").length > 0);
		assertEquals("三张照片", got[0].partText("Title"));
	}
}
