package com.dalnolia.knowledge.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

// The library list screens no code hosts, each in a plain FragmentActivity.
public class LibraryListsTest extends AppTest {

	private static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	private static ListView list(Fragment fragment, int id, final int rows) {
		final ListView list = (ListView) fragment.getView().findViewById(id);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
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
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(106, ((ThreadDetail_Base) open.getSerializableExtra("thread")).getThreadID());
		assertTrue(new ThreadHistoryDB(host).isThreadHistoryed(106));
		assertEquals(host.getResources().getColor(R.color.textClickGray),
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.bbsTextItemTitle)).getCurrentTextColor());

		HomeOriginalFragment original = new HomeOriginalFragment();
		host(original);
		list = list(original, R.id.ListView_Home_Orignal, 5);
		assertEquals("网购退货纠纷如何维权", title(list, 1, R.id.bbsTextItemTitle));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		list(original, R.id.ListView_Home_Orignal, 6);
		HomeMilFragment mil = new HomeMilFragment();
		host(mil);
		assertEquals("网购退货纠纷如何维权", title(list(mil, R.id.ListView_Home_Mil, 5), 1, R.id.bbsTextItemTitle));

		ImageFragment images = new ImageFragment();
		host(images);
		int[] rows = { 3, 2, 1, 2 };
		String[] first = { "最高法发布民法典婚姻家庭编解释", "离婚时夫妻共同债务如何认定", "新修订的劳动合同法实施细则解读", "电信诈骗的常见手法与防范" };
		int[] buttons = { R.id.image_hot_button, R.id.image_jiangwu_button, R.id.image_junpin_button, R.id.image_film_button };
		for (int i = 3; i >= 0; i--) {
			images.getView().findViewById(buttons[i]).performClick();
			assertEquals(i + 1, images.mOldSelect);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Fragment page = images.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.imagesViewPager + ":" + i);
			assertEquals(first[i], title(list(page, R.id.ListView_Image_Hot, rows[i]), 1, R.id.imageThread_title));
		}
	}
}
