/*
 * Robolectric tests for the thread reader and the routes into it: main-screen tabs, the live
 * series list and message links, plus replies, comments on replies, the image pager, sharing, text
 * size, and failure and paging cases. The reader shows content in a WebView that loads the
 * page.html asset, and the page reads its data through a JavaScript interface registered as
 * "news". Tests call that interface directly to get the thread and reply JSON. Progress is
 * detected from the WebView shadow's last loaded URL, which some helpers reset to about:blank so
 * that a new load can be told apart from an older one.
 */
package com.dalnolia.knowledge.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Handler;
import backend.Reply;
import backend.Req;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.adapter.MessageListAdapter;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.dao.UserDao;
import com.dalnolia.knowledge.dialog.ShareDialog;
import com.dalnolia.knowledge.live.LiveListViewActivity;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.CommentListActivity;
import com.dalnolia.knowledge.ui.ImagePagerFlowActivity;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.PostReplyActivity;
import com.dalnolia.knowledge.ui.ThreadContentActivity;
import com.dalnolia.knowledge.ui.UserLoginActivity;
import com.dalnolia.knowledge.ui.base.ThreadPageJavaScriptInterface;

public class ReaderTest extends AppTest {

	// A list row tap: ActivityJumpControl.gotoThreadDetailActivity(thread), as the lists call it.
	private static Intent rowTap(String thread) throws Exception {
		// A throwaway activity serves as the list context; its shadow records the intent the jump
		// starts.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// The thread JSON may use unquoted keys, as in "{threadid:4101}", because org.json parses
		// them leniently.
		ActivityJumpControl.getInstance(list).gotoThreadDetailActivity(ThreadDetail_Base.parse(new JSONObject(thread)));
		return shadowOf(list).getNextStartedActivity();
	}

	private static ThreadContentActivity open(Intent intent) {
		final ThreadContentActivity reader = Robolectric.buildActivity(ThreadContentActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The reader is treated as open once its WebView has loaded the page asset.
				return "file:///android_asset/page.html".equals(shadowOf(reader.threadDetail).getLastLoadedUrl());
			}
		});
		return reader;
	}

	private static ThreadContentActivity open(int threadId) throws Exception {
		// Builds the smallest row JSON that carries only the thread id.
		return open(rowTap("{threadid:" + threadId + "}"));
	}

	private static ThreadPageJavaScriptInterface page(ThreadContentActivity reader) {
		// Looks up the same object the page script calls as `news`; page.html's getTextSize
		// function reads through it.
		return (ThreadPageJavaScriptInterface) shadowOf(reader.threadDetail).getJavascriptInterface("news");
	}

	// Scrolls the page to its end and waits for the next page of replies to reach the page.
	private static JSONArray scrollToReplies(final ThreadContentActivity reader, final int atLeast) throws Exception {
		// Resetting the last URL means the wait below can only be met by a new showReplies call,
		// not by an earlier one.
		reader.threadDetail.loadUrl("about:blank");
		// Scrolls 100 pixels past the current position so that the reader asks for the next page
		// of replies.
		reader.threadDetail.scrollTo(0, reader.threadDetail.getScrollY() + 100);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both must hold: the page was told to show replies, and at least `atLeast` of
				// them are available through the interface.
				return "javascript:showReplies()".equals(shadowOf(reader.threadDetail).getLastLoadedUrl())
						&& new JSONArray(page(reader).getReplies()).length() >= atLeast;
			}
		});
		return new JSONArray(page(reader).getReplies());
	}

	private static void waitForToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// Taps row `position` of a main-screen list once its rows are in, and opens the reader it asks for.
	private static ThreadContentActivity fromMain(MainActivity main, final ListView list, final int position) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A count above position + 1 means the wanted row exists with at least one entry
				// after it. For example, position 2 needs 4 or more entries.
				return list.getAdapter() != null && list.getAdapter().getCount() > position + 1;
			}
		});
		// Passes the position as both position and id, as a real row click does.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return open(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void readArticleFromTab1WithItsRepliesAndADocumentFromTab0() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the news tab, then idles the main looper so the pending fragment work runs
		// before the lookup.
		main.findViewById(R.id.main_tab_image).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Pager fragments are found by the "android:switcher:<pager id>:<index>" tags
		// FragmentPagerAdapter gives them; index 1 is the news page.
		Fragment news = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_app_main_viewpager + ":1");
		// positions: pull header, gallery, then the rows
		ThreadContentActivity reader = fromMain(main, (ListView) news.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.news_viewpager + ":0").getView().findViewById(R.id.ListView_Home_Hot), 2);
		JSONObject thread = new JSONObject(page(reader).getThread());
		assertEquals("最高法发布民法典婚姻家庭编解释", thread.getString("title"));
		assertTrue(thread.getJSONArray("content").getJSONObject(0).getString("txt").startsWith("解释明确了夫妻共同债务"));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.thread_content_footer).getVisibility());
		assertEquals(View.VISIBLE, reader.findViewById(R.id.comment_small_layout).getVisibility());
		// The first page of replies must reach the page with two entries, the second on floor 2.
		JSONArray replies = scrollToReplies(reader, 2);
		assertEquals("解释出台后，借款纠纷有了更明确的依据。", replies.getJSONObject(0).getJSONArray("content").getJSONObject(0).getString("txt"));
		assertEquals(2, replies.getJSONObject(1).getInt("floor"));

		// A guide row of tab 0 opens the document by id: no footer, a titled bar, no replies.
		main.findViewById(R.id.main_tab_home).performClick();
		// In the tab 0 list the first row sits at position 1.
		ThreadContentActivity docReader = fromMain(main, (ListView) main.findViewById(R.id.lv_ws_search), 1);
		assertEquals("诉讼指南", text(docReader, R.id.title));
		assertEquals(View.GONE, docReader.findViewById(R.id.thread_content_footer).getVisibility());
		thread = new JSONObject(page(docReader).getThread());
		assertTrue(thread.getBoolean("isdoc"));
		assertEquals("起诉状应写明双方基本情况、诉讼请求和事实理由。", thread.getJSONArray("content").getJSONObject(0).getString("txt"));

		// A message's "go to thread" link opens its thread.
		MessageListAdapter messages = new MessageListAdapter(reader, null, true);
		messages.setList(UserDao.GetMyMessageList(new JSONObject("{parts:{pageindex:1, pagecount:1, message:"
				+ "[{messageid:1, messge:'有人回复了你', msgtime:'2015-03-02 10:00:00', threadid:4101}]}}")));
		// The message carries threadid 4101, which the link must open.
		messages.getView(0, null, null).findViewById(R.id.gotoThread).performClick();
		assertEquals("离婚后子女抚养费如何计算", new JSONObject(page(open(shadowOf(reader).getNextStartedActivity())).getThread()).getString("title"));
	}

	@Test
	public void exclusiveListOpensItsArticles() throws Exception {
		// The 劳动纠纷 channel (third tab of the news) leads with a thread of a live series.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_image).performClick();
		((ViewGroup) main.findViewById(R.id.news_channels)).getChildAt(2).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Fragment news = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_app_main_viewpager + ":1");
		final ListView channel = (ListView) news.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.news_viewpager + ":2").getView().findViewById(R.id.ListView_Home_Hot);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until there is more than the headers plus one entry, so the first thread
				// row is really there.
				return channel.getAdapter() != null && channel.getAdapter().getCount() > channel.getHeaderViewsCount() + 1;
			}
		});
		// The header count is the position of the first data row.
		int first = channel.getHeaderViewsCount();
		channel.performItemClick(channel.getAdapter().getView(first, null, channel), first, first);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LiveListViewActivity.class.getName(), intent.getComponent().getClassName());
		final LiveListViewActivity live = Robolectric.buildActivity(LiveListViewActivity.class, intent).setup().get();
		final ListView list = (ListView) live.findViewById(R.id.lv_live);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		ListAdapter rows = list.getAdapter();
		// Position 2 of the live list holds the thread that is checked and then opened.
		View row = rows.getView(2, null, list);
		assertEquals("失信被执行人名单公布", ((TextView) row.findViewById(R.id.tv_live_title)).getText().toString());
		list.performItemClick(row, 2, 2);
		ThreadContentActivity reader = open(shadowOf(live).getNextStartedActivity());
		assertEquals("失信被执行人名单公布", new JSONObject(page(reader).getThread()).getString("title"));
	}

	@Test
	public void exclusiveListRetriesFromPageOneAndNeedsNoHeadImage() throws Exception {
		// Page 2 fails: the retry view reloads page 1 in the list's place, not after it.
		final Handler[] live = new Handler[1];
		live[0] = swap("api.example", "/bbs/getforumlist.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return "2".equals(req.param("pageIndex")) ? Reply.status(500) : live[0].handle(req);
			}
		});
		// Opens the live list directly with a content type extra instead of through a channel tap.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveListViewActivity.class).putExtra("ContentTypeID", "7");
		LiveListViewActivity screen = Robolectric.buildActivity(LiveListViewActivity.class, intent).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.lv_live);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Counts only the wrapped data rows, so headers and footers do not change the number.
		assertEquals(2, rowCount(list));
		screen.onLoadMore();
		final View retry = screen.findViewById(R.id.view_load_fail);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return retry.getVisibility() == View.VISIBLE;
			}
		});
		// The retry reloads page 1 in place of the list, so the count stays 2 instead of growing
		// to 4.
		retry.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(2, rowCount(list));

		// A page 1 without head images shows its threads, on the first load and on a refresh (one more).
		final String[] rows = { "{threadid:4105, title:'失信被执行人名单公布'}", "{threadid:4104, title:'每日一题：借条与欠条'}" };
		// Counts the requests: the first answer has one thread and every later one has two, so a
		// refresh shows one more row.
		final int[] calls = { 0 };
		swap("api.example", "/bbs/getforumlist.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				// Neither answer has head images, and the list must still show its threads.
				String threads = ++calls[0] == 1 ? rows[0] : rows[0] + "," + rows[1];
				return Reply.json(new JSONObject("{ret:0, parts:{pageindex:1, pagecount:1, thread_infos:[" + threads + "]}}"));
			}
		});
		screen = Robolectric.buildActivity(LiveListViewActivity.class, intent).setup().get();
		final ListView plain = (ListView) screen.findViewById(R.id.lv_live);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return plain.getAdapter() != null;
			}
		});
		assertEquals(1, rowCount(plain));
		screen.onRefresh();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowCount(plain) == 2;
			}
		});
		// Position 1 is the first thread row, after the single header.
		View row = plain.getAdapter().getView(1, null, plain);
		assertEquals("失信被执行人名单公布", ((TextView) row.findViewById(R.id.tv_live_title)).getText().toString());
		plain.performItemClick(row, 1, 1);
		assertEquals("失信被执行人名单公布", new JSONObject(page(open(shadowOf(screen).getNextStartedActivity())).getThread()).getString("title"));
	}

	/**
	 * Unwraps the list's HeaderViewListAdapter to count data rows only; any other adapter type
	 * fails the cast.
	 */
	private static int rowCount(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void replyIsStoredAndTheReaderReloadsWithIt() throws Exception {
		logIn("zhangsan");
		ThreadContentActivity reader = open(rowTap("{threadid:4102, title:'劳动合同到期不续签有补偿吗'}"));
		// With a user logged in, the large comment button is shown.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.comment_img_big).getVisibility());
		reader.findViewById(R.id.click_edite).performClick();
		// The reply screen is started for a result, so the intent is taken from the for-result
		// record.
		Intent intent = shadowOf(reader).getNextStartedActivityForResult().intent;
		final PostReplyActivity post = Robolectric.buildActivity(PostReplyActivity.class, intent).setup().get();
		assertEquals("劳动合同到期不续签有补偿吗", text(post, R.id.reply_thread_title));
		// A send with an empty body only shows a toast and leaves the screen open.
		post.findViewById(R.id.reply_send).performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		String body = "公司应支付经济补偿" + System.nanoTime();
		((EditText) post.findViewById(R.id.reply_body)).setText(body);
		post.findViewById(R.id.reply_send).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return post.isFinishing();
			}
		});
		// A stored reply ends the reply screen with result code 2.
		assertEquals(2, shadowOf(post).getResultCode());

		// Passing result code 2 back makes the reader reload; the comment count then reads "1".
		shadowOf(reader).receiveResult(intent, 2, null);
		final ThreadContentActivity r = reader;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(r, R.id.comment_count_txt));
			}
		});
		JSONArray replies = scrollToReplies(reader, 1);
		assertEquals(body, replies.getJSONObject(0).getJSONArray("content").getJSONObject(0).getString("txt"));
		// The stored reply is attributed to the logged-in user.
		assertEquals("zhangsan", replies.getJSONObject(0).getString("author"));
	}

	@Test
	public void commentOnAReply() throws Exception {
		logIn("zhangsan");
		ThreadContentActivity reader = open(4101);
		// Replies must reach the page before a comment list can be opened for one of them.
		scrollToReplies(reader, 2);
		// Asks the page interface to open the comments of reply 1, as the page's own script would.
		page(reader).openComments(1);
		Intent intent = shadowOf(reader).getNextStartedActivity();
		final CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		final ListView list = (ListView) comments.findViewById(R.id.lv_comment);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for at least four entries: a header, the two comments checked below and
				// one more.
				return list.getAdapter() != null && list.getAdapter().getCount() >= 4;
			}
		});
		// Position 1 is the first comment, after the header.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("抚养费还可以协商确定。", ((TextView) first.findViewById(R.id.comment_body)).getText().toString());
		assertEquals("说得对", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.comment_body)).getText().toString());

		EditText box = (EditText) comments.findViewById(R.id.et_comment);
		comments.findViewById(R.id.btn_comment).performClick();
		assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
		final String body = "赞同" + System.nanoTime();
		box.requestFocus();
		box.setText(body);
		comments.findViewById(R.id.btn_comment).performClick();
		waitForToast("评论成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				// count - 2 is the last comment, since one more entry follows it; a new comment
				// must appear there.
				return ((TextView) a.getView(a.getCount() - 2, null, list).findViewById(R.id.comment_body)).getText().toString().equals(body);
			}
		});
		// Checks through the backend that the reply's stored postcount went up to at least 2.
		JSONObject parts = get("http://api.lawapp.example/bbs/postreply.aspx?threadid=4101&pageindex=1").getJSONObject("parts");
		assertTrue(parts.getJSONArray("reply_infos").getJSONObject(0).getInt("postcount") >= 2);

		// Ten comments a page: page 2, whose comments carry the same floor's PostID, follows page 1.
		for (int i = 0; i < 10; i++) {
			get("http://api.example/user/UserReply.aspx?usertoken=1_7f3a9c&threadid=4101&postid=5101&body=more" + i);
		}
		comments.onRefresh();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// After the refresh, a full first page fills the list, 13 entries in all.
				return list.getAdapter().getCount() == 13;
			}
		});
		// Loading more must append page 2, whose last comment is "more9".
		comments.onLoadMore();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter a = list.getAdapter();
				return ((TextView) a.getView(a.getCount() - 2, null, list).findViewById(R.id.comment_body)).getText().toString().equals("more9");
			}
		});
	}

	@Test
	public void imagesOpenFullScreen() throws Exception {
		ThreadContentActivity reader = open(4101);
		// Opens the second image of the thread, so the pager starts at index 1 of 2.
		page(reader).openImage("http://img.example/reader/4101b.jpg");
		Intent intent = shadowOf(reader).getNextStartedActivity();
		ImagePagerFlowActivity pager = Robolectric.buildActivity(ImagePagerFlowActivity.class, intent).setup().get();
		ViewPager images = (ViewPager) pager.findViewById(R.id.image_pager);
		assertEquals(2, images.getAdapter().getCount());
		assertEquals(1, images.getCurrentItem());
		// The index label reads current item + 1 over the image count, as "2/2" and then "1/2"
		// show.
		assertEquals("2/2", text(pager, R.id.image_index));
		images.setCurrentItem(0);
		assertEquals("1/2", text(pager, R.id.image_index));
		final ImageView first = (ImageView) images.getChildAt(0);
		// Waits for the first page's image to finish loading.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return first.getDrawable() != null;
			}
		});
	}

	@Test
	public void valuesKeepTheirCaseWhateverTheKeys() throws Exception {
		// The server answers with capitalised keys: the reader must find them under lowercase keys
		// and keep the values' case as it is.
		swap("*", "/bbs/getthread.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return Reply.json(new JSONObject("{Ret:0, Parts:{ThreadID:4101, Title:'PM2.5 超标谁担责',"
						+ " Content:[{Img:'http://img.example/reader/PM25.JPG', Txt:'WHO 标准'}]}}"));
			}
		});
		JSONObject thread = new JSONObject(page(open(4101)).getThread());
		assertEquals("PM2.5 超标谁担责", thread.getString("title"));
		assertEquals("http://img.example/reader/PM25.JPG", thread.getJSONArray("content").getJSONObject(0).getString("img"));
		assertEquals("WHO 标准", thread.getJSONArray("content").getJSONObject(0).getString("txt"));
	}

	@Test
	public void shareAnArticle() throws Exception {
		ThreadContentActivity reader = open(4101);
		reader.findViewById(R.id.share_layout).performClick();
		// Tapping share shows a ShareDialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog);
		dialog.findViewById(R.id.action_share_sms).performClick();
		Intent sms = shadowOf(reader).getNextStartedActivity();
		// The SMS choice starts an ACTION_SENDTO intent whose body begins with the title and a
		// newline, and it closes the dialog.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").startsWith("离婚后子女抚养费如何计算\n"));
		assertTrue(!dialog.isShowing());

		reader.findViewById(R.id.share_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.action_share_weixin_friend).performClick();
		// The WeChat choice only shows a failure toast, checked word for word including the
		// trailing space.
		assertEquals("分享失败[40000] ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textSizeIsStoredAndAppliedByThePage() throws Exception {
		ThreadContentActivity reader = open(4101);
		// The page starts at text size 2.
		assertEquals(2, page(reader).getTextSize());
		reader.findViewById(R.id.menu_layout).performClick();
		// Picking text_size_text_1 stores size 3 and makes the reader call the page's getTextSize
		// function, which reads the size back through the interface.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_size_text_1).performClick();
		assertEquals(3, UserManager.getUserManager(reader).getUserSettingWordSize());
		assertEquals("javascript:getTextSize()", shadowOf(reader.threadDetail).getLastLoadedUrl());
		assertEquals(3, page(reader).getTextSize());
		// Reads the whole asset in one token with the \A delimiter, to check that the page script
		// really calls news.getTextSize.
		String html = new Scanner(reader.getAssets().open("page.html"), "UTF-8").useDelimiter("\\A").next();
		assertTrue(html.contains("function getTextSize() {\n\tvar size = news.getTextSize();"));
	}

	private static JSONObject get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter makes the Scanner return the whole body; the finally block closes
			// the stream even if parsing fails.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}

	@Test
	public void refusalsFailuresAndPaging() throws Exception {
		// No user: the reply button opens the login screen.
		ThreadContentActivity reader = open(4105);
		reader.findViewById(R.id.click_edite).performClick();
		// With no stored user, the reply button leads to the login screen.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());

		// A token the server does not know is refused and the reply screen stays.
		UserManager.getUserManager(reader).storeUser(com.dalnolia.knowledge.utils.JsonPaser.getObjectDatas(
				com.dalnolia.knowledge.model.userEntity.User.class, "{UserID:'9', UserName:'nobody', usertoken:'9_bad'}"));
		reader.findViewById(R.id.click_edite).performClick();
		PostReplyActivity post = Robolectric.buildActivity(PostReplyActivity.class,
				shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
		((EditText) post.findViewById(R.id.reply_body)).setText("无效用户的回复");
		post.findViewById(R.id.reply_send).performClick();
		waitForToast("评论失败,请稍候重试");
		// A refused reply shows a failure toast and does not close the reply screen.
		assertTrue(!post.isFinishing());

		// Eleven replies come in two pages; the third scroll asks for nothing more.
		for (int i = 0; i < 11; i++) {
			// Eleven replies are posted straight to the backend, each checked for ret 0, which
			// gives a thread with ten replies on page 1 and one on page 2.
			assertEquals(0, get("http://api.example/user/UserReply.aspx?usertoken=1_7f3a9c&threadid=4105&postid=0&body=page"
					+ i + "&title=&emoticon=").getInt("ret"));
		}
		reader = open(4105);
		assertEquals("11", text(reader, R.id.comment_count_txt));
		// The first scroll brings in ten replies and the second brings the eleventh, "page10".
		assertEquals(10, scrollToReplies(reader, 10).length());
		JSONArray all = scrollToReplies(reader, 11);
		assertEquals(11, all.length());
		assertEquals("page10", all.getJSONObject(10).getJSONArray("content").getJSONObject(0).getString("txt"));
		// The third scroll: if the URL is still about:blank after the looper has idled, no further
		// showReplies call was made.
		reader.threadDetail.loadUrl("about:blank");
		reader.threadDetail.scrollTo(0, 1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("about:blank", shadowOf(reader.threadDetail).getLastLoadedUrl());

		// An unknown article shows the failure view; a tap retries.
		final ThreadContentActivity missing = Robolectric.buildActivity(ThreadContentActivity.class,
				rowTap("{threadid:999999}")).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return missing.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE;
			}
		});
		missing.findViewById(R.id.view_load_fail).performClick();
		// Tapping the failure view starts a new load and shows the loading view.
		assertEquals(View.VISIBLE, missing.findViewById(R.id.view_loading).getVisibility());
	}
}
