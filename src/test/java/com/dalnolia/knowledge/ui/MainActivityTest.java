/*
 * Robolectric tests that build the real MainActivity and drive it through its tabs, lists,
 * gestures and lifecycle, checking what it shows and which activities it starts. The static
 * helpers find pages by the "android:switcher:<pager id>:<position>" tags a FragmentPagerAdapter
 * gives its fragments. The news tab, at position 1, holds a second pager of channel pages, and row
 * counts leave out header and footer views. Each test builds a fresh activity with setup() and
 * hands conditions that depend on replies to the inherited waitUntil instead of asserting at once.
 * Two tests look for threads and a timer left running after destroy: one walks live threads back
 * to the activity, the other reads a fragment's private fields.
 */
package com.dalnolia.knowledge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.TieXueAndroidApplication;
import com.dalnolia.knowledge.calculator.PersonTax;
import com.dalnolia.knowledge.commontools.FalvZixunListActivity;
import com.dalnolia.knowledge.db.biz.ThreadHistoryDB;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.titlebar.AppApplication;
import com.dalnolia.knowledge.titlebar.ChannelItem;
import com.dalnolia.knowledge.titlebar.ChannelManage;
import com.dalnolia.knowledge.view.HomeHotFragment;

import backend.Handler;
import backend.Reply;
import backend.Req;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	/**
	 * Gives null when the pager has not yet created the page at that position, since
	 * findFragmentByTag only finds fragments that have been added.
	 */
	private static Fragment tab(MainActivity main, int index) {
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_app_main_viewpager + ":" + index);
	}

	private static ListView channelList(MainActivity main, int index) {
		// The channel pages sit in the news tab's child fragment manager under the same tag
		// scheme, keyed by news_viewpager. This throws NullPointerException if the news tab, the
		// channel page or its view does not exist yet.
		Fragment page = tab(main, 1).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_viewpager + ":" + index);
		return (ListView) page.getView().findViewById(R.id.ListView_Home_Hot);
	}

	private static int rows(ListView list) {
		android.widget.ListAdapter a = list.getAdapter();
		// Gives -1 while no adapter is set, so a wait for zero or more rows cannot pass early.
		// Once header or footer views are added, ListView wraps the adapter in a
		// HeaderViewListAdapter, and the wrapped count leaves them out. For example, a news list
		// with the pull header, the gallery, five threads and the load-more footer counts 5, not
		// 8.
		return a == null ? -1 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	private static void waitForRows(final ListView list, final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The match is exact, so a list that overshoots n never ends the wait.
				return rows(list) == n;
			}
		});
	}

	private static void waitVisible(final View view) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		});
	}

	private static String started(MainActivity main) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls report
		// consecutive launches. With no launch pending it yields null, and this line throws.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	// The live threads of this main screen's notice poll (inner classes of MainActivity whose outer chain leads to main).
	private static List<Thread> pollThreads(MainActivity main) throws Exception {
		List<Thread> mine = new ArrayList<Thread>();
		// getAllStackTraces covers every live thread in the JVM, including threads of activities
		// from earlier tests, so the walk must end at this main and not at just any MainActivity.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			Object o = t;
			// Only the thread object's own class is tested, so a plain Thread running a
			// MainActivity runnable is not matched. The walk climbs from an inner object to its
			// enclosing instance: a MainActivity$2$1 thread leads to a MainActivity$2 object and
			// from there to main. It stops at main, at null, or at an object whose class is not
			// nested in MainActivity.
			while (o != null && o != main && o.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
				Object outer = null;
				for (Field f : o.getClass().getDeclaredFields()) {
					// The this$ fields are the synthetic references Java gives inner classes to
					// their enclosing instance. If a class had several, the last one read wins.
					if (f.getName().startsWith("this$")) {
						f.setAccessible(true);
						outer = f.get(o);
					}
				}
				o = outer;
			}
			// Threads that have ended are left out, so after destroy the list empties once every
			// poll thread has returned.
			if (o == main && t.isAlive()) {
				mine.add(t);
			}
		}
		return mine;
	}

	@Test
	public void theNoticePollEndsWithTheMainScreen() {
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waiting first for a poll thread to appear stops the later check from passing merely
		// because polling had not started yet.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !pollThreads(controller.get()).isEmpty();
			}
		});
		// controller.get() keeps returning the same activity after destroy, so the second wait
		// looks for that activity's threads.
		controller.pause().stop().destroy();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return pollThreads(controller.get()).isEmpty();
			}
		});
	}

	@Test
	public void tabsFollowButtonsAndSwipesAndDoubleBackExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// J3: the update check finds nothing, so the screen stays and nothing else opens
		assertNull(shadowOf(main).getNextStartedActivity());
		// A tab button moves the pager, with discuz at page 2; the next lines check the reverse,
		// where moving the pager to page 3 checks the user button.
		main.findViewById(R.id.main_tab_discuz).performClick();
		assertEquals(2, main.viewPager.getCurrentItem());
		main.viewPager.setCurrentItem(3);
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_user)).isChecked());
		// The first back press only shows the toast. The second, sent straight after, finishes the
		// activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出法律常识", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstTabListsTheLatestGuidesAndOpensOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.lv_ws_search);
		waitForRows(list, 10);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("诉讼离婚起诉状的写法", ((TextView) row.findViewById(R.id.tv_search_title)).getText().toString());
		// The click uses the same position as the rendered row. The opened ThreadContentActivity
		// gets the thread id and the type as extras.
		list.performItemClick(row, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(502, intent.getIntExtra("threadid", 0));
		assertEquals("2", intent.getStringExtra("type"));
	}

	@Test
	public void newsTabShowsTheUserChannelsAndPagesTheirThreads() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.news_channels);
		// The bar holds one button per channel of the user, three here.
		assertEquals(3, bar.getChildCount());
		assertEquals("婚姻家庭", ((TextView) bar.getChildAt(1)).getText().toString());
		// J8: the channels the user has not got are kept for the channel editor
		final ChannelManage channels = ChannelManage.getManage(AppApplication.getApp().getSQLHelper());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return channels.listCache("selected=?", new String[] { "0" }).size() == 2;
			}
		});
		assertEquals("合同纠纷", channels.listCache("selected=?", new String[] { "0" }).get(0).get("name"));

		// The image tab button shows the news tab, page 1 of the main pager, which is the page
		// channelList reads.
		main.findViewById(R.id.main_tab_image).performClick();
		final ListView list = channelList(main, 0);
		waitForRows(list, 5);
		assertEquals("最高法发布民法典婚姻家庭编解释", ((TextView) list.findViewById(R.id.bbsHeadImageTitle)).getText().toString());
		// positions: pull header, gallery, then the rows
		View row = list.getAdapter().getView(3, null, list);
		// With the pull header at position 0 and the gallery at 1, position 3 is the second
		// thread. Opening it also records thread 102 in the read history.
		list.performItemClick(row, 3, 3);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(102, ((ThreadDetail_Base) intent.getSerializableExtra("thread")).getThreadID());
		assertTrue(new ThreadHistoryDB(main).isThreadHistoryed(102));
		// The row rendered afresh after the visit shows its title in the read colour,
		// textClickGray.
		row = list.getAdapter().getView(3, null, list);
		assertEquals(main.getResources().getColor(R.color.textClickGray), ((TextView) row.findViewById(R.id.bbsTextItemTitle)).getCurrentTextColor());

		// pull down past the header and let go: the first page is fetched again
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Four moves, from y 400 to 700, drag 400 pixels below the touch-down at 300.
		for (int y = 400; y <= 700; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 700, 0));
		final TextView time = (TextView) list.findViewById(R.id.xlistview_header_time);
		// The header's time text changes once the refresh completes. The count then stays 5
		// because the fetched first page replaces the rows instead of adding to them.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return time.getText().toString().startsWith("上次更新");
			}
		});
		assertEquals(5, rows(list));

		// The footer is the last adapter position. The first click loads page 2, taking the list
		// from 5 to 7 rows; the second click finds no further page, and the footer is removed.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		waitForRows(list, 7);
		footer.performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFooterViewsCount() == 0;
			}
		});

		// Clicking the second channel button switches the news pager to channel page 1.
		bar.getChildAt(1).performClick();
		ListView family = channelList(main, 1);
		waitForRows(family, 3);
		assertEquals("离婚时夫妻共同债务如何认定", ((TextView) family.getAdapter().getView(2, null, family).findViewById(R.id.bbsTextItemTitle)).getText().toString());
	}

	@Test
	public void emptyChannelShowsNoDataAndFailedGuidesRetry() {
		// The channel is written to the cache before the screen is built, so the news tab reads it
		// when it starts.
		ChannelManage.getManage(AppApplication.getApp().getSQLHelper()).addCache(new ChannelItem(99, "空频道", 0, 1));
		TieXueAndroidApplication app = TieXueAndroidApplication.getInstance();
		// The working queue is kept here so it can be put back before the retries.
		com.android.volley.RequestQueue queue = app.mQueue;
		// no network while the screen opens
		app.mQueue = Volley.newRequestQueue(app, new HurlStack(new HurlStack.UrlRewriter() {
			public String rewriteUrl(String url) {
				return null;
			}
		}));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View fail = tab(main, 0).getView().findViewById(R.id.view_load_fail);
		waitVisible(fail);
		// The real queue must go back before the click, or the retry would fail too.
		app.mQueue = queue;
		fail.performClick();
		waitForRows((ListView) main.findViewById(R.id.lv_ws_search), 10);

		main.findViewById(R.id.main_tab_image).performClick();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.news_channels);
		assertEquals(1, bar.getChildCount());
		// the news page failed too; its retry finds an empty channel
		View page = tab(main, 1).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_viewpager + ":0").getView();
		page.findViewById(R.id.view_load_fail).performClick();
		waitVisible(page.findViewById(R.id.view_load_nodata));
	}

	@Test
	public void toolsAndPersonalCentreTabs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_discuz).performClick();
		// Draining the main looper after the tab switch puts the tools page in place before its
		// buttons are looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// started() consumes each intent, so every check sees only the launch made by the click
		// just before it.
		main.findViewById(R.id.tv_flzx).performClick();
		assertEquals(FalvZixunListActivity.class.getName(), started(main));
		main.findViewById(R.id.tv_gsjs).performClick();
		assertEquals(PersonTax.class.getName(), started(main));

		main.findViewById(R.id.main_tab_user).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With nobody signed in, the user page shows the logged-out panel and hides the signed-in
		// one.
		assertEquals(View.VISIBLE, main.findViewById(R.id.linear_unlogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.relative_login).getVisibility());
		assertEquals("登录", ((TextView) main.findViewById(R.id.user_login)).getText().toString());
		main.findViewById(R.id.user_register).performClick();
		assertEquals(UserRegisterActivity.class.getName(), started(main));
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// A refresh whose page 1 brings other gallery images shows them; destroying the screen ends the
	// gallery's wake-up thread and its timer.
	@Test
	public void refreshRenewsTheGalleryAndDestroyEndsItsThreadAndTimer() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.main_tab_image).performClick();
		final ListView list = channelList(main, 0);
		waitForRows(list, 5);
		HomeHotFragment hot = (HomeHotFragment) tab(main, 1).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_viewpager + ":0");
		// swap gives the recommend-list path new replies: page 1 of 1, with thread 103 as the only
		// row and thread 102 as the only gallery image.
		swap("api.example", "/bbs/RecommendList.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return Reply.json(new org.json.JSONObject("{\"ret\":0,\"parts\":{\"pageindex\":1,\"pagecount\":1,"
						+ "\"thread_infos\":[{\"threadid\":103,\"title\":\"网购退货纠纷如何维权\"}],"
						+ "\"thread_images\":[{\"threadid\":102,\"title\":\"新修订的劳动合同法实施细则解读\"}]}}"));
			}
		});
		// onRefresh is called directly instead of by gesture. The list drops from 5 rows to the 1
		// row of the new page, and the gallery header now shows thread 102.
		hot.onRefresh();
		waitForRows(list, 1);
		assertEquals("新修订的劳动合同法实施细则解读", ((TextView) list.findViewById(R.id.bbsHeadImageTitle)).getText().toString());
		Gallery gallery = (Gallery) list.findViewById(R.id.showpicture);
		assertEquals(102, ((ThreadDetail_Base) gallery.getAdapter().getItem(0)).getThreadID());
		// a pulled refresh that finds no data stops its spinner
		swap("api.example", "/bbs/RecommendList.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return Reply.json(new org.json.JSONObject().put("ret", 1).put("msg", "没有数据"));
			}
		});
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
		for (int y = 400; y <= 700; y += 100) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 700, 0));
		// The ret 1 reply brings up the no-data view, and the header hint goes back to its resting
		// text, which shows the spinner stopped.
		waitVisible(hot.getView().findViewById(R.id.view_load_nodata));
		assertEquals("下拉刷新", ((TextView) list.findViewById(R.id.xlistview_header_hint)).getText().toString());

		// timeThread and autoGallery are private fields of HomeHotFragment, read by reflection.
		Thread wakeUp = (Thread) field(hot, "timeThread");
		assertTrue(wakeUp.isAlive());
		controller.pause().stop().destroy();
		// join waits at most 5 seconds, so a thread that never stops fails the next assert instead
		// of hanging the test.
		wakeUp.join(5000);
		assertFalse(wakeUp.isAlive());
		try {
			((Timer) field(hot, "autoGallery")).schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			Assert.fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}
}
