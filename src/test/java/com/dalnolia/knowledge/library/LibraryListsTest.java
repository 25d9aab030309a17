/*
 * Tests the thread and image list fragments, each attached by host and then read through list once
 * the expected number of data rows has loaded. The first test checks titles and that a tapped
 * thread opens and is marked as read. It also checks that the footer loads another page and that
 * each image tab fills its own page. The second test checks that header taps open nothing and that
 * paging past the end removes the footer. It then swaps in a server reply with a non-zero ret and
 * checks that each thread list shows its failure view.
 */
package com.dalnolia.knowledge.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.db.biz.ThreadHistoryDB;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.view.HomeHistoryFragment;
import com.dalnolia.knowledge.view.HomeMilFragment;
import com.dalnolia.knowledge.view.HomeOriginalFragment;
import com.dalnolia.knowledge.view.ImageFragment;

import backend.Handler;
import backend.Reply;
import backend.Req;

// The library list screens no code hosts, each in a plain FragmentActivity.
public class LibraryListsTest extends AppTest {

	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the pending transaction at once means the fragment's view exists as soon as host
		// returns. list and the title lookups depend on this.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	private static ListView list(Fragment fragment, int id, final int rows) {
		final ListView list = (ListView) fragment.getView().findViewById(id);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only the wrapped adapter is counted, so the pull header and any footer are left
				// out. For example, rows 4 for the history list means four threads, while getCount
				// on the list itself is larger.
				return list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows;
			}
		});
		return list;
	}

	// Position 0 is the pull header.
	private static String title(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void libraryListsShowTheirThreads() {
		HomeHistoryFragment history = new HomeHistoryFragment();
		FragmentActivity host = host(history);
		ListView list = list(history, R.id.ListView_Home_History, 4);
		assertEquals("遗嘱的几种法定形式", title(list, 1, R.id.bbsTextItemTitle));
		// Position 1 is the first thread, just below the header, and it opens thread 106.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(106, ((ThreadDetail_Base) open.getSerializableExtra("thread")).getThreadID());
		// Opening the row also records it in the history store.
		assertTrue(new ThreadHistoryDB(host).isThreadHistoryed(106));
		// A newly built view of the same row now uses the read colour.
		assertEquals(host.getResources().getColor(R.color.textClickGray),
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.bbsTextItemTitle)).getCurrentTextColor());

		HomeOriginalFragment original = new HomeOriginalFragment();
		host(original);
		list = list(original, R.id.ListView_Home_Orignal, 5);
		assertEquals("网购退货纠纷如何维权", title(list, 1, R.id.bbsTextItemTitle));
		// The last adapter position is the footer. Clicking it loads another page, raising the
		// wrapped count from 5 to 6.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		list(original, R.id.ListView_Home_Orignal, 6);
		HomeMilFragment mil = new HomeMilFragment();
		host(mil);
		assertEquals("网购退货纠纷如何维权", title(list(mil, R.id.ListView_Home_Mil, 5), 1, R.id.bbsTextItemTitle));

		ImageFragment images = new ImageFragment();
		host(images);
		// The three arrays are indexed by tab: row count, first title and the button that selects
		// that tab.
		int[] rows = { 3, 2, 1, 2 };
		String[] first = { "最高法发布民法典婚姻家庭编解释", "离婚时夫妻共同债务如何认定", "新修订的劳动合同法实施细则解读", "电信诈骗的常见手法与防范" };
		int[] buttons = { R.id.image_hot_button, R.id.image_jiangwu_button, R.id.image_junpin_button, R.id.image_film_button };
		// Tabs are visited from the last to the first, so each button click switches the pager to
		// a different page than the one shown.
		for (int i = 3; i >= 0; i--) {
			images.getView().findViewById(buttons[i]).performClick();
			// mOldSelect is one-based, so clicking tab i sets it to i + 1.
			assertEquals(i + 1, images.mOldSelect);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			// The page fragment is found by the tag FragmentPagerAdapter gives its pages, built
			// from the pager id and the position.
			Fragment page = images.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.imagesViewPager + ":" + i);
			assertEquals(first[i], title(list(page, R.id.ListView_Image_Hot, rows[i]), 1, R.id.imageThread_title));
		}
	}

	// Position 0, the pull header, opens nothing; a page past the end of an image list leaves the list; a
	// refused first load (non-zero ret) shows the retry view.
	@Test
	public void headerTapsTheEndOfAListAndRefusedFirstLoads() throws Exception {
		Fragment[] threads = { new HomeHistoryFragment(), new HomeOriginalFragment(), new HomeMilFragment() };
		int[] ids = { R.id.ListView_Home_History, R.id.ListView_Home_Orignal, R.id.ListView_Home_Mil };
		int[] rows = { 4, 5, 5 };
		for (int i = 0; i < 3; i++) {
			FragmentActivity host = host(threads[i]);
			ListView list = list(threads[i], ids[i], rows[i]);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			// The header at position 0 has no thread behind it, so tapping it starts no activity.
			assertNull(shadowOf(host).getNextStartedActivity());
		}
		ImageFragment images = new ImageFragment();
		FragmentActivity host = host(images);
		int[] buttons = { R.id.image_hot_button, R.id.image_jiangwu_button, R.id.image_junpin_button, R.id.image_film_button };
		for (int i = 3; i >= 0; i--) {
			images.getView().findViewById(buttons[i]).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Fragment page = images.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.imagesViewPager + ":" + i);
			final ListView list = list(page, R.id.ListView_Image_Hot, new int[] { 3, 2, 1, 2 }[i]);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			assertNull(shadowOf(host).getNextStartedActivity());
			// Clicking the footer asks for the next page. Past the last page, the footer is
			// removed while the list itself stays visible.
			list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return list.getFooterViewsCount() == 0;
				}
			});
			assertEquals(View.VISIBLE, list.getVisibility());
		}

		// The "*" host replaces this path's handler for every host, so each list that loads from
		// it now gets ret 1.
		swap("*", "/bbs/OriginList.aspx", new Handler() {
			public Reply handle(Req req) throws Exception {
				return Reply.json(new org.json.JSONObject().put("ret", 1).put("msg", "没有数据"));
			}
		});
		// New fragment instances are needed so that each one makes a first load against the
		// refusing handler.
		threads = new Fragment[] { new HomeHistoryFragment(), new HomeOriginalFragment(), new HomeMilFragment() };
		for (final Fragment f : threads) {
			host(f);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return f.getView().findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE;
				}
			});
			// Both views are checked, so the loading indicator must be hidden once the failure
			// view shows.
			assertEquals(View.GONE, f.getView().findViewById(R.id.view_loading).getVisibility());
		}
	}
}
