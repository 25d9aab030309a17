/*
 * Robolectric tests for the messaging screens: friends, notices, system messages, private
 * conversations and the unread-count badge. The helpers open a screen through ActivityJumpControl,
 * take the intent it started and build that activity from it, then read list rows as the joined
 * text of their TextViews. To test failures, `refuse` swaps a backend path for one that answers
 * ret 1, and the handler it hands back is swapped in again to restore normal answers. Tests switch
 * users with `logIn` and poll async results with `waitUntil`, both inherited from AppTest.
 */
package com.dalnolia.knowledge.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.MsgActivity;
import com.dalnolia.knowledge.ui.MsgContentActivity;
import com.dalnolia.knowledge.ui.MsgSysListActivity;
import com.dalnolia.knowledge.ui.MyFriendActivity;
import com.dalnolia.knowledge.ui.MyNoticeActivity;
import com.dalnolia.knowledge.ui.SendMsgActivity;
import com.dalnolia.knowledge.utils.JsonPaser;

import backend.Reply;

import java.net.URL;
import java.net.URLEncoder;

import backend.Handler;
import backend.Reply;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MsgTest extends AppTest {

	// The user centre's part: an activity whose entries call ActivityJumpControl.
	static ActivityJumpControl jump() {
		// Builds a new, fully set-up plain Activity on each call, so every jump runs from a live
		// context that has gone through its lifecycle.
		return ActivityJumpControl.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
	}

	static <T extends Activity> T follow(Class<T> cls) {
		// Takes the next intent started anywhere in the application. If no activity was started it
		// is null, and the next line fails with a NullPointerException.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Builds the target activity with the captured intent so it receives the same extras the
		// real jump sent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static ListView list(Activity a, int id) {
		final ListView lv = (ListView) a.findViewById(id);
		// Adapters are set only after an async load, so callers get the list once its rows can be
		// read.
		waitUntil(() -> lv.getAdapter() != null);
		return lv;
	}

	/**
	 * Walks the view tree depth first and appends each TextView's text followed by "|". A row
	 * holding "lisi" and "押金问题" yields "lisi|押金问题|". EditTexts and Buttons count as TextViews, and
	 * any other non-group view adds "".
	 */
	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	static String rows(ListView lv) {
		String s = "";
		// Goes over every adapter position, pull header and footers included. Each row is rendered
		// fresh with a null convertView and ends with a newline.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s += texts(lv.getAdapter().getView(i, null, lv)) + "\n";
		}
		return s;
	}

	/**
	 * Clicks the first row whose joined text contains `text`, passing the row index as both
	 * position and id. If no row matches, it fails with an error that lists every row.
	 */
	static void tap(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (texts(row).contains(text)) {
				lv.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError(text + " not in " + rows(lv));
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog or the latest one is hidden. Otherwise it returns
		// the message text with the trailing "|" from `texts`, so callers compare against strings
		// like "服务器忙|".
		return d == null || !d.isShowing() ? null : texts(d.findViewById(R.id.dialog_alert_message));
	}

	static void send(Activity a, String text) {
		((EditText) a.findViewById(R.id.msg_neirong)).setText(text);
		a.findViewById(R.id.btn_send).performClick();
	}

	// Until put back (with the handler returned), path answers ret 1 "服务器忙".
	static Handler refuse(String path) {
		return swap("*", path, req -> Reply.json("{\"ret\":1,\"msg\":\"服务器忙\"}"));
	}

	static void refused() {
		// Cancelling the refusal dialog matters: otherwise the next `dialogText` check would still
		// see this one showing.
		waitUntil(() -> "服务器忙|".equals(dialogText()));
		ShadowDialog.getLatestDialog().cancel();
	}

	// After a load ends, pull-to-refresh is offered again (the header shows).
	static boolean pullsAgain(ListView lv) {
		// Position 0 is rendered here because the pull header always sits at the top of the
		// adapter.
		return lv.getAdapter().getView(0, null, lv).findViewById(R.id.xlistview_header_content).getVisibility() == View.VISIBLE;
	}

	@Test
	public void refusedLoadsEndTheirPullsAndTheListsRecover() throws Exception {
		logIn("lisi");
		// Keeps the real friends handler so it can be swapped back in once the refused first load
		// has been checked.
		Handler friends = refuse("/msg/getfriends.aspx");
		jump().gotoMyFirendActivity();
		MyFriendActivity f = follow(MyFriendActivity.class);
		refused();
		swap("*", "/msg/getfriends.aspx", friends);
		// With the real handler restored, a manual refresh must fill the list even though the
		// first load was refused.
		f.onRefresh();
		ListView lv = list(f, R.id.ListView_MyFriend_ForumList);
		assertTrue(rows(lv).contains("wangwu|"));
		refuse("/msg/getfriends.aspx");
		f.onLoadMore();
		refused();
		// A load-more that fails must still end its pull; otherwise the header would stay hidden
		// and the list could not be refreshed.
		assertTrue(pullsAgain(lv));

		logIn("zhangsan");
		Handler notices = refuse("/msg/getnoticelist.aspx");
		jump().gotoMyNoticeActivity();
		MyNoticeActivity n = follow(MyNoticeActivity.class);
		refused();
		swap("*", "/msg/getnoticelist.aspx", notices);
		n.onRefresh();
		lv = list(n, R.id.ListView_MyNotice_List);
		assertTrue(rows(lv).contains("@了你"));
		refuse("/msg/getnoticelist.aspx");
		n.onLoadMore();
		refused();
		assertTrue(pullsAgain(lv));

		Handler system = refuse("/msg/getmessage.aspx");
		jump().gotoSysMsgActivity();
		MsgSysListActivity sys = follow(MsgSysListActivity.class);
		refused();
		// The refused first load of the system list must not leave its loading view showing.
		assertEquals(View.GONE, sys.findViewById(R.id.view_loading).getVisibility());
		swap("*", "/msg/getmessage.aspx", system);
		// The failure view acts as the retry button and reloads with the restored handler.
		sys.findViewById(R.id.view_load_fail).performClick();
		lv = list(sys, R.id.ListView_SystemMsg_List);
		assertTrue(rows(lv).contains("欢迎使用法律常识"));
		refuse("/msg/getmessage.aspx");
		sys.onLoadMore();
		refused();
		assertTrue(pullsAgain(lv));
	}

	@Test
	public void myMessagesConversationReplyAndSystemMessages() throws Exception {
		logIn("zhangsan");
		jump().gotoMyMsgActivity();
		MsgActivity msgs = follow(MsgActivity.class);
		// MsgActivity hides its own title bar; the message is the assertion's failure text.
		assertEquals("one title bar", View.GONE, msgs.findViewById(R.id.title_bar).getVisibility());
		ListView my = list(msgs, R.id.ListView_MyMsg_List);
		assertTrue(rows(my).contains("lisi|"));
		assertTrue(rows(list(msgs, R.id.ListView_SystemMsg_List)).contains("系统消息|"));
		tap(my, "押金问题");
		final MsgContentActivity talk = follow(MsgContentActivity.class);
		assertEquals("与lisi通讯中", ((TextView) talk.findViewById(R.id.txTitleCaption)).getText().toString());
		waitUntil(() -> texts(talk.findViewById(R.id.msgcontent)).contains("来自 lisi"));

		// Whitespace-only content is rejected with the same prompt as empty content.
		send(talk, " ");
		assertEquals("请输入发送内容！|", dialogText());
		ShadowDialog.getLatestDialog().cancel();
		// The nanoTime suffix makes the text unique, so the later `contains` check finds only this
		// run's message.
		String reply = "谢谢提醒" + System.nanoTime();
		send(talk, reply);
		waitUntil(() -> "发信成功！|".equals(dialogText()));
		ShadowDialog.getLatestDialog().cancel();
		waitUntil(() -> talk.isFinishing());

		// Logging in as the other party checks that the reply reached their message list.
		logIn("lisi");
		jump().gotoMyMsgActivity();
		assertTrue(rows(list(follow(MsgActivity.class), R.id.ListView_MyMsg_List)).contains(reply));

		logIn("zhangsan");
		jump().gotoSysMsgActivity();
		assertTrue(rows(list(follow(MsgSysListActivity.class), R.id.ListView_SystemMsg_List)).contains("欢迎使用法律常识"));
	}

	// Polls through MainActivity; the APP_NOTICE receiver writes the counts.
	static int polledMsgCount() {
		// The -1 sentinel lets the wait tell a freshly polled count apart from the previous value,
		// which could equal it.
		TieXueAndroidApplication.mMsgMyCount = -1;
		// Only `create` is run on MainActivity; that is enough for it to start the poll.
		Robolectric.buildActivity(MainActivity.class).create();
		waitUntil(() -> TieXueAndroidApplication.mMsgMyCount >= 0);
		return TieXueAndroidApplication.mMsgMyCount;
	}

	@Test
	public void unreadCountRisesWithANewMessageAndFallsWhenItIsRead() throws Exception {
		logIn("zhangsan");
		int before = polledMsgCount();
		String text = "开庭时间" + System.nanoTime();
		// Sends a message straight to the backend over HTTP, with the content URL-encoded in
		// GB2312, so the count rises without using the app's UI.
		new URL("http://ardapp.example/msg/sendmessage.aspx?token=3_9c5e1f&authorid=1&messageid=0&content="
				+ URLEncoder.encode(text, "GB2312")).openStream().close();
		assertEquals(before + 1, polledMsgCount());
		assertEquals(View.VISIBLE, MainActivity.mNoticeCount.getVisibility());
		// The badge must show the sum of all five counters. For example, with reply 0, about-me 0,
		// new-thread 0, before 2 and system 1, it shows "4".
		int all = TieXueAndroidApplication.mNoticeReplyCount + TieXueAndroidApplication.mNoticeAboutMeCount
				+ TieXueAndroidApplication.mNoticeNewTHreadCount + before + 1 + TieXueAndroidApplication.mMsgSysCount;
		assertEquals(String.valueOf(all), MainActivity.mNoticeCount.getText().toString());

		jump().gotoMyMsgActivity();
		tap(list(follow(MsgActivity.class), R.id.ListView_MyMsg_List), text);
		follow(MsgContentActivity.class);
		// Opening the unread conversation must bring the message count back to its earlier value.
		waitUntil(() -> TieXueAndroidApplication.mMsgMyCount == before);
		assertEquals(before, polledMsgCount());

		// The system list clears only the system count, the notices only the reply count.
		TieXueAndroidApplication.mNoticeReplyCount = 2;
		TieXueAndroidApplication.mNoticeAboutMeCount = 3;
		TieXueAndroidApplication.mMsgSysCount = 4;
		jump().gotoSysMsgActivity();
		follow(MsgSysListActivity.class);
		waitUntil(() -> TieXueAndroidApplication.mMsgSysCount == 0);
		assertEquals(3, TieXueAndroidApplication.mNoticeAboutMeCount);
		jump().gotoMyNoticeActivity();
		follow(MyNoticeActivity.class);
		waitUntil(() -> TieXueAndroidApplication.mNoticeReplyCount == 0);
		assertEquals(3, TieXueAndroidApplication.mNoticeAboutMeCount);
		assertEquals(before, TieXueAndroidApplication.mMsgMyCount);
	}

	@Test
	public void noticesOfEveryKindAreListedOnOneScreen() throws Exception {
		logIn("zhangsan");
		jump().gotoMyNoticeActivity();
		String notices = rows(list(follow(MyNoticeActivity.class), R.id.ListView_MyNotice_List));
		assertTrue(notices.contains("回复了你的帖子"));
		assertTrue(notices.contains("@了你"));
		assertTrue(notices.contains("有新帖"));
		// Each notice shortcut opens the same MyNoticeActivity.
		jump().gotoNoticeReplyActivity();
		follow(MyNoticeActivity.class);
		jump().gotoNoticeAboutMeActivity();
		follow(MyNoticeActivity.class);
		jump().gotoNoticeNewThreadActivity();
		follow(MyNoticeActivity.class);
	}

	@Test
	public void friendIsWrittenToAndReadsTheMessage() throws Exception {
		logIn("lisi");
		jump().gotoMyFirendActivity();
		ListView friends = list(follow(MyFriendActivity.class), R.id.ListView_MyFriend_ForumList);
		assertTrue(rows(friends).contains("wangwu|"));
		// A friend without an avatar address shows no avatar.
		assertEquals(View.GONE, friends.getAdapter().getView(friends.getHeaderViewsCount(), null, friends).findViewById(R.id.friend_listitem_userface).getVisibility());
		tap(friends, "zhangsan|");
		final SendMsgActivity write = follow(SendMsgActivity.class);
		assertEquals("发信息给zhangsan", ((TextView) write.findViewById(R.id.txTitleCaption)).getText().toString());
		// Empty content is refused in the same way as whitespace in the conversation test.
		send(write, "");
		assertEquals("请输入发送内容！|", dialogText());
		ShadowDialog.getLatestDialog().cancel();
		String text = "案卷已寄出" + System.nanoTime();
		send(write, text);
		waitUntil(() -> "发信成功！|".equals(dialogText()));
		ShadowDialog.getLatestDialog().cancel();
		waitUntil(() -> write.isFinishing());

		logIn("zhangsan");
		jump().gotoMyMsgActivity();
		assertTrue(rows(list(follow(MsgActivity.class), R.id.ListView_MyMsg_List)).contains(text));
	}

	@Test
	public void aRefusedTokenIsShownAndTheLoginGateHoldsLoggedOut() throws Exception {
		// Stores a user whose token the backend does not accept, so the friends load is refused
		// with a login prompt.
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).storeUser(
				JsonPaser.getObjectDatas(User.class, "{\"UserID\":\"3\",\"UserName\":\"wangwu\",\"usertoken\":\"3_expired\"}"));
		jump().gotoMyFirendActivity();
		follow(MyFriendActivity.class);
		waitUntil(() -> "请先登录|".equals(dialogText()));

		// With no stored user, the jump goes to the login screen instead of the message list.
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).storeUser(null);
		jump().gotoMyMsgActivity();
		assertEquals("com.dalnolia.knowledge.ui.UserLoginActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	// Position 0, the pull header, opens nothing; a refused refresh stops its spinner; a refused first
	// load shows the retry view.
	@Test
	public void headerTapsAndRefusedLoadsOfBothMessageLists() throws Exception {
		logIn("zhangsan");
		jump().gotoMyMsgActivity();
		MsgActivity msgs = follow(MsgActivity.class);
		int[] ids = { R.id.ListView_MyMsg_List, R.id.ListView_SystemMsg_List };
		ListView[] lists = { list(msgs, ids[0]), list(msgs, ids[1]) };
		// The reply is built with JSONObject here; both lists are expected to refresh through this
		// path.
		swap("*", "/msg/getmessage.aspx", req -> Reply.json(new org.json.JSONObject().put("ret", 1).put("msg", "服务器忙")));
		for (ListView lv : lists) {
			// Tapping the pull header at position 0 must not start any activity.
			lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			// Simulates a drag: down at y=300, moves to y=400, 500, 600 and 700, then up at 700.
			// The 400-pixel pull is meant to start a refresh.
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
			for (int y = 400; y <= 700; y += 100) {
				lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
			}
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 700, 0));
			waitUntil(() -> "服务器忙|".equals(dialogText()));
			ShadowDialog.getLatestDialog().cancel();
			// After the refused refresh, the header hint is back to its idle text, which means the
			// spinner has stopped.
			assertEquals("下拉刷新", ((TextView) lv.findViewById(R.id.xlistview_header_hint)).getText().toString());
		}
		// A new MsgActivity while the path is still refused: its first loads fail, so each page
		// shows its retry view.
		jump().gotoMyMsgActivity();
		MsgActivity again = follow(MsgActivity.class);
		for (int id : ids) {
			// The loading and failure views sit in the list's parent, so they are looked up from
			// there.
			View page = (View) again.findViewById(id).getParent();
			waitUntil(() -> page.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, page.findViewById(R.id.view_loading).getVisibility());
		}
	}
}
