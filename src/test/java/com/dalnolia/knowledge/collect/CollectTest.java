/*
 * Drives the favourites and reading-history screens end to end under Robolectric. The article and
 * document helpers open a reader for a thread id, and the tests favourite it through the collect
 * button or the document menu, or just read it to record history. fromTab3 then opens the
 * favourites or history screen from the main screen, and page picks one of its three pager tabs.
 * The tests tap rows, read titles, long-press to delete and check the empty view. The helpers keep
 * no state of their own. What one step leaves for the next is kept in the app's stores, so
 * favouriting or reading must happen before the list screen is built.
 */
package com.dalnolia.knowledge.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.assistant.ActivityJumpControl;
import com.dalnolia.knowledge.db.HistoryService;
import com.dalnolia.knowledge.db.biz.ThreadCollectDB;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.MyCollectActivity;
import com.dalnolia.knowledge.ui.MyCollectNewActivity;
import com.dalnolia.knowledge.ui.MyHistyoyActivity;
import com.dalnolia.knowledge.ui.ThreadContentActivity;

public class CollectTest extends AppTest {

	// A news row tap, as the lists do it.
	private static ThreadContentActivity article(int id) throws Exception {
		// A bare Activity serves as the caller, so the intent the jump control starts is recorded
		// on its shadow and can be handed to read.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// The JSON carries nothing but the thread id. That is enough for the reader, which loads
		// the rest itself.
		ActivityJumpControl.getInstance(list).gotoThreadDetailActivity(ThreadDetail_Base.parse(new JSONObject("{threadid:" + id + "}")));
		return read(shadowOf(list).getNextStartedActivity());
	}

	// A document row tap, as the guide list and the favourites' 资料 tab do it.
	private static ThreadContentActivity document(int id, String type) {
		// Document rows pass the id, type and origin as plain extras rather than a serialized
		// thread. The intent is therefore built by hand with the same keys.
		return read(new Intent().setClassName("com.dalnolia.knowledge", ThreadContentActivity.class.getName()).putExtra("isid", true)
				.putExtra("threadid", id).putExtra("type", type).putExtra("fromWhere", "SearchWSResultActivity"));
	}

	private static ThreadContentActivity read(Intent intent) {
		// The reader is only usable once its WebView has loaded the asset page. Tests that read
		// its title or menu would otherwise run too early.
		final ThreadContentActivity reader = Robolectric.buildActivity(ThreadContentActivity.class, intent).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "file:///android_asset/page.html".equals(shadowOf(reader.threadDetail).getLastLoadedUrl());
			}
		});
		return reader;
	}

	// Waits until the reader has put the item at the top of the history.
	private static void recorded(final Activity reader, final int type, final int id) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A new HistoryService is opened and closed on every check, so each poll reads
				// what the reader has written so far.
				HistoryService history = new HistoryService(reader);
				List<ThreadDetail_Base> list = history.queryByListContentByType(type);
				history.close();
				// The item must be first, not just present. For example, reading 4101, then 4102,
				// then 4101 again succeeds only once the second read of 4101 moves it back to the
				// top.
				return !list.isEmpty() && list.get(0).getThreadID() == id;
			}
		});
	}

	// The document menu's first entry (收藏 / 已收藏).
	private static TextView documentMenu(ThreadContentActivity reader) {
		// Tapping the title bar's right control opens the popup, which is fetched as the
		// application's latest popup window.
		reader.findViewById(R.id.ll_title_r).performClick();
		return (TextView) shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ctmenu1);
	}

	// Tab 3 of the main screen, then one of its rows.
	private static <T extends FragmentActivity> T fromTab3(int row, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_user).performClick();
		// Idling the main looper lets the user tab's content attach, so the row id can be found on
		// the next line.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Checks that the row starts the expected screen before building that screen from the same
		// intent. Extras such as the caption then reach it unchanged.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	// The list of tab `index` (新闻 0, 资料 1, 咨询 2), chosen through the tab strip, once it shows `rows` rows.
	private static ListView page(FragmentActivity screen, int index, final int rows) {
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.base_viewpager);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The tab strip and pages can only be used once the adapter reports all three tabs
				// and the pager has built at least one page.
				return pager.getAdapter().getCount() == 3 && pager.getChildCount() > 0;
			}
		});
		((ViewGroup) ((ViewGroup) screen.findViewById(R.id.base_tabpageindicator)).getChildAt(0)).getChildAt(index).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// instantiateItem returns the fragment the state adapter already holds for that position,
		// so this reaches the list the tab click just showed.
		final ListView list = (ListView) ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, index))
				.getView().findViewById(R.id.lv_base_listview);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: the row count must match and the loading layout must
				// be gone. For example, page(collect, 0, 0) waits until the news tab has finished
				// loading with no rows, not merely until it is empty.
				return list.getAdapter().getCount() == rows && ((View) list.getParent()).findViewById(R.id.loading_layout).getVisibility() == View.GONE;
			}
		});
		return list;
	}

	private static String title(ListView list, int position) {
		// A fresh row view is built with no convert view, so the title can be read even for a row
		// that is not laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.bbsTextItemTitle)).getText().toString();
	}

	private static Intent tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Returns the intent the row started, or null if the tap started nothing.
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	// Long press a row (consumed, so the row's click does not follow) and choose 删除 (0), 全部删除 (1) or 取消 (2).
	private static void longPress(ListView list, int position, int choice) {
		// The returned true is what stops the row's click from firing as well.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(choice);
	}

	private static String empty(ListView list) {
		// Returns the empty view's text only while it is visible. Comparing the result with a text
		// therefore also checks that the empty view is shown.
		return list.getEmptyView().getVisibility() == View.VISIBLE ? ((TextView) list.getEmptyView()).getText().toString() : null;
	}

	@Test
	public void favouriteAnArticleAndADocumentThenOpenAndDeleteThem() throws Exception {
		article(4102).findViewById(R.id.collectBtn).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The document's menu starts on the not-favourited label, and the same TextView changes
		// its label after one tap.
		TextView menu = documentMenu(document(4201, "2"));
		assertEquals("收藏", menu.getText().toString());
		menu.performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已收藏", menu.getText().toString());

		MyCollectNewActivity collect = fromTab3(R.id.mycollect, MyCollectNewActivity.class);
		assertEquals("我的收藏", ((TextView) collect.findViewById(R.id.title)).getText().toString());
		ListView news = page(collect, 0, 1);
		// The single news row is the article favourited above (4102).
		assertEquals("劳动合同到期不续签有补偿吗", title(news, 0));
		Intent open = tap(news, 0);
		// Article rows open the reader with a serialized thread under "thread". Document rows use
		// threadid and type extras instead, as the next tab shows.
		assertEquals(4102, ((ThreadDetail_Base) open.getSerializableExtra("thread")).getThreadID());

		ListView docs = page(collect, 1, 1);
		assertEquals("民事起诉状怎么写", title(docs, 0));
		open = tap(docs, 0);
		assertEquals(4201, open.getIntExtra("threadid", 0));
		assertEquals("2", open.getStringExtra("type"));
		assertEquals("诉讼指南", ((TextView) read(open).findViewById(R.id.title)).getText().toString());

		// Choice 0 deletes just this row. The list empties at once, and a newly opened reader for
		// the same document shows it as not favourited again.
		longPress(docs, 0, 0);
		assertEquals(0, docs.getAdapter().getCount());
		assertEquals("暂无收藏列表", empty(docs));
		assertEquals("收藏", documentMenu(document(4201, "2")).getText().toString());
	}

	@Test
	public void unfavouriteDeleteAllAndCancel() throws Exception {
		// A second tap takes the favourite back.
		ThreadContentActivity reader = article(4101);
		reader.findViewById(R.id.collectBtn).performClick();
		reader.findViewById(R.id.collectBtn).performClick();
		// The second tap on the same reader undoes the favourite made by the first.
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		MyCollectNewActivity collect = fromTab3(R.id.mycollect, MyCollectNewActivity.class);
		assertEquals("暂无收藏列表", empty(page(collect, 0, 0)));
		// Tab 2 is checked as well, so cancelling leaves no row in any tab.
		assertEquals("暂无收藏列表", empty(page(collect, 2, 0)));

		article(4101).findViewById(R.id.collectBtn).performClick();
		article(4102).findViewById(R.id.collectBtn).performClick();
		documentMenu(document(4201, "2")).performClick();
		collect = fromTab3(R.id.mycollect, MyCollectNewActivity.class);
		ListView news = page(collect, 0, 2);
		// The later favourite (4102) is listed first, ahead of 4101.
		assertEquals("劳动合同到期不续签有补偿吗", title(news, 0));
		// Choice 2 cancels the dialog, so both rows stay.
		longPress(news, 1, 2);
		assertEquals(2, news.getAdapter().getCount());
		longPress(news, 1, 1);
		assertEquals("暂无收藏列表", empty(news));
		// Only the news tab was emptied; the favourites list reloads when it comes back.
		collect = fromTab3(R.id.mycollect, MyCollectNewActivity.class);
		page(collect, 0, 0);
		// Deleting all news favourites left the document under tab 1 untouched.
		assertEquals("民事起诉状怎么写", title(page(collect, 1, 1), 0));
	}

	@Test
	public void theOldFavouritesListConsumesTheLongPress() {
		ContentValues row = new ContentValues();
		row.put("threadid", 4102);
		row.put("json", "{threadid:4102}");
		// The row is written straight into the collect table with only a thread id and minimal
		// JSON, so the old screen has one item to list.
		new ThreadCollectDB(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("collect", null, row);
		final ListView list = (ListView) Robolectric.buildActivity(MyCollectActivity.class).setup().get().findViewById(R.id.ListView_MyCollect_ForumList);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		// The old screen's long-press handler must also return true, so a long press does not also
		// open the row.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
	}

	@Test
	public void readArticlesAndDocumentsAreListedUnderHistory() throws Exception {
		// Type 11 holds articles and type 12 holds documents. recorded waits after each read so
		// the next one starts only once it is stored.
		recorded(article(4101), 11, 4101);
		recorded(article(4102), 11, 4102);
		recorded(article(4101), 11, 4101);
		recorded(document(4201, "2"), 12, 4201);
		final MyHistyoyActivity history = fromTab3(R.id.myhistroy, MyHistyoyActivity.class);
		// Reading 4101 twice still gives two news rows. The repeat moves the existing entry to the
		// top rather than adding a new one.
		ListView news = page(history, 0, 2);
		assertEquals("离婚后子女抚养费如何计算", title(news, 0));
		assertEquals("劳动合同到期不续签有补偿吗", title(news, 1));
		assertEquals(4102, ((ThreadDetail_Base) tap(news, 1).getSerializableExtra("thread")).getThreadID());
		ListView docs = page(history, 1, 1);
		assertEquals(4201, tap(docs, 0).getIntExtra("threadid", 0));

		// Deleting the top row (4101) leaves 4102 first.
		longPress(news, 0, 0);
		assertEquals("劳动合同到期不续签有补偿吗", title(news, 0));
		longPress(news, 0, 1);
		// The expected text ends with a space and has to match the empty view's text exactly.
		assertEquals("暂无历史记录 ", empty(news));
		// A freshly opened history screen still lists the document, so delete-all on the news tab
		// keeps other types.
		assertEquals(1, page(fromTab3(R.id.myhistroy, MyHistyoyActivity.class), 1, 1).getAdapter().getCount());
	}
}
