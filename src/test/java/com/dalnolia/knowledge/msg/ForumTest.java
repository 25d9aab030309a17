/*
 * Tests the forum lists: the user's own threads, threads they replied to, a forum's paged thread
 * list, posting a thread and the retry view after a failed first load. Navigation goes through
 * jump() and the helpers shared with MsgTest. opened reads the thread handed to the reader. swap
 * and refuse replace a server handler and return the previous one, which the test passes back to
 * swap to restore normal replies. Each posted title carries System.nanoTime, so its rows can be
 * told apart from any earlier ones.
 */
package com.dalnolia.knowledge.msg;

import static com.dalnolia.knowledge.msg.MsgTest.follow;
import static com.dalnolia.knowledge.msg.MsgTest.jump;
import static com.dalnolia.knowledge.msg.MsgTest.list;
import static com.dalnolia.knowledge.msg.MsgTest.refuse;
import static com.dalnolia.knowledge.msg.MsgTest.rows;
import static com.dalnolia.knowledge.msg.MsgTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Handler;
import backend.Reply;
import backend.Req;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.ForumListActivity;
import com.dalnolia.knowledge.ui.MyThreadPostActivity;
import com.dalnolia.knowledge.ui.MyThreadReplyActivity;
import com.dalnolia.knowledge.ui.PostThreadActivity;
import com.dalnolia.knowledge.ui.ThreadContentActivity;
import com.dalnolia.knowledge.ui.base.ThreadPageJavaScriptInterface;
import com.dalnolia.knowledge.ui.UserLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ForumTest extends AppTest {

	static ThreadDetail_Base opened() {
		// The intent is taken from the application's shadow, so a start made by any screen is
		// seen. Each call uses up one started intent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), intent.getComponent().getClassName());
		return (ThreadDetail_Base) intent.getSerializableExtra("thread");
	}

	@Test
	public void myThreadsAndThreadsIRepliedToOpenTheArticle() throws Exception {
		logIn("zhangsan");
		jump().gotoMyPostActivity();
		ListView mine = list(follow(MyThreadPostActivity.class), R.id.ListView_MyPost_ForumList);
		// The own-thread row is matched with the user's name included in the row text. A thread
		// the user only replied to must not appear.
		assertTrue(rows(mine).contains("租房押金不退怎么办|zhangsan|"));
		assertFalse(rows(mine).contains("离职后工资被拖欠"));
		// Everything fits on one page, so the list has no load-more footer.
		assertEquals("one page: no load-more footer", 0, mine.getFooterViewsCount());
		tap(mine, "租房押金不退怎么办");
		assertEquals(701, opened().getThreadID());

		jump().gotoMyReplyActivity();
		String replied = rows(list(follow(MyThreadReplyActivity.class), R.id.ListView_MyReply_ForumList));
		assertTrue(replied.contains("离职后工资被拖欠") && replied.contains("网购退货被拒"));
		// The replies list excludes the user's own thread and thread 703, which has no reply from
		// the user at this point.
		assertFalse(replied.contains("租房押金不退怎么办") || replied.contains("邻居装修噪音扰民"));
		// A reply stored through the reader puts its thread in the list.
		new URL("http://api.example/user/UserReply.aspx?usertoken=1_7f3a9c&threadid=703&postid=0&body=ok").openStream().close();
		jump().gotoMyReplyActivity();
		assertTrue(rows(list(follow(MyThreadReplyActivity.class), R.id.ListView_MyReply_ForumList)).contains("邻居装修噪音扰民"));
		// This entry point takes a token and a caption but opens the same replies screen class.
		jump().gotoMyReplyThreadActivity("1_7f3a9c", "我的回复");
		assertTrue(rows(list(follow(MyThreadReplyActivity.class), R.id.ListView_MyReply_ForumList)).contains("网购退货被拒"));

		// A refused first load shows the retry view; the retry loads the list.
		Handler real = refuse("/user/userthreadlist.aspx");
		jump().gotoMyPostActivity();
		Activity posts = follow(MyThreadPostActivity.class);
		jump().gotoMyReplyActivity();
		Activity replies = follow(MyThreadReplyActivity.class);
		// Both screens were built while the path was refused, so each shows the failure view with
		// loading hidden.
		for (Activity a : new Activity[] { posts, replies }) {
			waitUntil(() -> a.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, a.findViewById(R.id.view_loading).getVisibility());
		}
		swap("*", "/user/userthreadlist.aspx", real);
		// With the real handler restored, tapping the failure view makes each screen load its list
		// again.
		posts.findViewById(R.id.view_load_fail).performClick();
		assertTrue(rows(list(posts, R.id.ListView_MyPost_ForumList)).contains("租房押金不退怎么办"));
		replies.findViewById(R.id.view_load_fail).performClick();
		assertTrue(rows(list(replies, R.id.ListView_MyReply_ForumList)).contains("网购退货被拒"));
	}

	@Test
	public void forumPagesAndAThreadPostedThereShowsInTheForumAndInMyThreads() throws Exception {
		jump().gotoForumThreadListActivity(1, "法律交流");
		ForumListActivity forum = follow(ForumListActivity.class);
		assertEquals("法律交流", ((TextView) forum.findViewById(R.id.txTitleCaption)).getText().toString());
		final ListView lv = list(forum, R.id.ListView_Discuz_ForumList);
		// The adapter holds two extra views, the header at position 0 and the footer at the end,
		// so five thread rows are shown.
		assertEquals(5, lv.getAdapter().getCount() - 2);
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		// Clicking the footer loads a second page. The thread tapped next, 706, is only reached
		// after that load.
		waitUntil(() -> lv.getAdapter().getCount() - 2 > 5);
		tap(lv, "借条的诉讼时效");
		assertEquals(706, opened().getThreadID());

		forum.findViewById(R.id.txTitleRightButton).performClick();
		// Without a login, the post button sends the user to the login screen.
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(forum).getNextStartedActivity().getComponent().getClassName());
		logIn("zhangsan");
		forum.findViewById(R.id.txTitleRightButton).performClick();
		final PostThreadActivity post = follow(PostThreadActivity.class);
		post.findViewById(R.id.txTitleRightButton).performClick();
		// An empty title is rejected first, and only then an empty body.
		assertEquals("请输入标题!", ShadowToast.getTextOfLatestToast());
		String title = "合同违约金过高" + System.nanoTime();
		((EditText) post.findViewById(R.id.post_title)).setText(title);
		post.findViewById(R.id.txTitleRightButton).performClick();
		assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
		((EditText) post.findViewById(R.id.post_content)).setText("约定的违约金是损失的三倍");
		post.findViewById(R.id.txTitleRightButton).performClick();
		// A successful post closes the screen, so the success toast is checked only after it is
		// finishing.
		waitUntil(() -> post.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		jump().gotoForumThreadListActivity(1, "法律交流");
		assertTrue(rows(list(follow(ForumListActivity.class), R.id.ListView_Discuz_ForumList)).contains(title));
		jump().gotoForumThreadListActivity(2, "律师协作");
		// The new thread appears in the forum it was posted to but not in forum 2.
		assertFalse(rows(list(follow(ForumListActivity.class), R.id.ListView_Discuz_ForumList)).contains(title));
		jump().gotoMyPostActivity();
		ListView mine = list(follow(MyThreadPostActivity.class), R.id.ListView_MyPost_ForumList);
		assertTrue(rows(mine).contains(title));
		tap(mine, title);
		final ThreadContentActivity reader = Robolectric.buildActivity(ThreadContentActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		waitUntil(() -> "file:///android_asset/page.html".equals(shadowOf(reader.threadDetail).getLastLoadedUrl()));
		// The reader exposes the thread to the page through its "news" JavaScript interface. The
		// body posted above must be in what it hands over.
		assertTrue(((ThreadPageJavaScriptInterface) shadowOf(reader.threadDetail).getJavascriptInterface("news"))
				.getThread().contains("约定的违约金是损失的三倍"));
	}

	@Test
	public void aFailedFirstLoadOffersARetryAndTheHeaderOpensNothing() throws Exception {
		// The stub replaces the handler only for this host and path. It returns ret 1, which
		// counts as a failed first load.
		Handler real = swap("app.lawforum.example", "/bbs/getforumlist.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return Reply.json(new JSONObject().put("ret", 1));
			}
		});
		jump().gotoForumThreadListActivity(1, "法律交流");
		final ForumListActivity forum = follow(ForumListActivity.class);
		waitUntil(() -> forum.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, forum.findViewById(R.id.view_loading).getVisibility());
		swap("app.lawforum.example", "/bbs/getforumlist.aspx", real);
		forum.findViewById(R.id.view_load_fail).performClick();
		ListView lv = list(forum, R.id.ListView_Discuz_ForumList);
		// Once the retry has loaded the list, tapping the header at position 0 opens nothing.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		assertNull(shadowOf(forum).getNextStartedActivity());
	}
}
