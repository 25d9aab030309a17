/*
 * Drives the search flow in Robolectric: the main screen's news tab opens the search screen, a hot
 * word or typed text starts the result screen, and the result list is checked by its rows, titles,
 * paging footer and pull-to-refresh. The helpers chain in that order. openSearch builds the search
 * activity from the intent the main screen started, results builds the result activity from the
 * intent the search screen started, and waitForRows polls until the list holds the expected count.
 * Each result screen comes from the next started intent, so results is called once per search,
 * after the click that starts it.
 */
package com.dalnolia.knowledge.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Handler;
import backend.Reply;
import backend.Req;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.model.bbsEntity.ThreadDetail_Base;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.SearchActivity;
import com.dalnolia.knowledge.ui.SearchResultActivity;
import com.dalnolia.knowledge.ui.ThreadContentActivity;

public class SearchTest extends AppTest {

	// The search button in the news tab's title bar.
	private static SearchActivity openSearch() {
		// setup() runs the activity through create, start and resume, so its views exist before
		// they are clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_image).performClick();
		// Idling the main looper runs the work posted by the tab switch, so the news tab's search
		// button is in place before it is pressed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.news_search).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
		// only newer intents.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	private static SearchResultActivity results(SearchActivity search) {
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
	}

	/**
	 * The hot words load asynchronously, so this polls until the flow layout holds exactly five
	 * word views.
	 */
	private static ViewGroup hotWords(SearchActivity search) {
		final ViewGroup words = (ViewGroup) search.findViewById(R.id.id_flowlayout);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return words.getChildCount() == 5;
			}
		});
		return words;
	}

	private static void search(SearchActivity search, String text) {
		((EditText) search.findViewById(R.id.search_contentId)).setText(text);
		search.findViewById(R.id.searchId).performClick();
	}

	private static int rows(ListView list) {
		// Answers -1 while no adapter is set, so a wait for 0 rows cannot pass before the first
		// load. Otherwise it unwraps the HeaderViewListAdapter, so the pull header and footer are
		// not counted. For example, two results plus one header and one footer give an outer count
		// of 4, but this returns 2.
		return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static ListView waitForRows(SearchResultActivity result, final int n) {
		final ListView list = (ListView) result.findViewById(R.id.lv_search_result);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
		return list;
	}

	// Position 0 is the pull header.
	private static String title(ListView list, int position) {
		// getView here takes positions on the outer adapter, headers included, so title(list, 1)
		// is the first result.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.bbsTextItemTitle)).getText().toString();
	}

	// A finger drags the list's pull header down and lets go.
	public static void pull(ListView list) {
		// The down at y 0, the move to y 400 and the up at y 400 make one downward drag of 400
		// pixels, all with down time 0.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	// The route answers "nothing found" (ret 1) to the screen's first load and to a pull; then the back end
	// answers again, and a further pull reaches it and fills the list.
	public static void pullAgainAfterNothing(String host, String path, Callable<Activity> open, int listId) throws Exception {
		// A one-element array lets the anonymous handler count requests.
		final int[] asked = { 0 };
		// swap hands back the handler it replaces; it is kept in real and put back once the list
		// shows no data.
		Handler real = swap(host, path, new Handler() {
			public Reply handle(Req req) throws Exception {
				asked[0]++;
				return Reply.json(new JSONObject().put("ret", 1));
			}
		});
		final Activity screen = open.call();
		final ListView list = (ListView) screen.findViewById(listId);
		waitUntil(() -> screen.findViewById(R.id.view_load_nodata).getVisibility() == View.VISIBLE);
		pull(list);
		// A count of 2 means the first load and the pull each reached the route.
		waitUntil(() -> asked[0] == 2);
		swap(host, path, real);
		// The drag is repeated on each poll, since one pull may land while an earlier load is
		// still running. The wait ends once the adapter holds more than its header and footer
		// views, meaning at least one real row.
		waitUntil(() -> {
			pull(list);
			return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		});
	}

	@Test
	public void searchByHotWordAndByTypedText() {
		SearchActivity search = openSearch();
		TextView word = (TextView) hotWords(search).getChildAt(0);
		assertEquals("离婚", word.getText().toString());
		word.performClick();
		SearchResultActivity result = results(search);
		ListView list = waitForRows(result, 2);
		// Position 0 is the pull header, so clicking it must start nothing.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(result).getNextStartedActivity());
		assertEquals("离婚后子女抚养费如何计算", title(list, 1));
		assertEquals("离婚时夫妻共同债务如何认定", title(list, 2));
		// Position 2 is the second result, whose thread goes to ThreadContentActivity as the
		// serializable "thread" extra with ID 201.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent open = shadowOf(result).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(201, ((ThreadDetail_Base) open.getSerializableExtra("thread")).getThreadID());

		// The same search screen is reused; results(search) then reads the intent of this second
		// search.
		search(search, "工伤");
		list = waitForRows(results(search), 1);
		assertEquals("工伤认定的申请时限", title(list, 1));
	}

	@Test
	public void emptyTextNothingFoundAndPaging() {
		SearchActivity search = openSearch();
		search(search, "");
		assertEquals("请输入关键词!", ShadowToast.getTextOfLatestToast());
		// Empty text only toasts; no result screen is started.
		assertEquals(null, shadowOf(search).getNextStartedActivity());

		search(search, "没有这样的标题");
		final SearchResultActivity none = results(search);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.view_load_nodata).getVisibility() == View.VISIBLE;
			}
		});

		// Seven titles hold 的: five on the first page, two on the second, then no more.
		search(search, "的");
		final ListView list = waitForRows(results(search), 5);
		// The last adapter position is the paging footer; clicking it asks for page 2, which grows
		// the rows from 5 to 7.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// The list's context is the result activity it belongs to, so waitForRows can look the
		// list up again.
		waitForRows((SearchResultActivity) list.getContext(), 7);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Once the click past the last page finds nothing more, the footer is removed and the
		// count stays at 7.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getFooterViewsCount() == 0;
			}
		});
		assertEquals(7, rows(list));
	}

	@Test
	public void aPullThatFindsNothingEndsAndTheNextPullLoads() throws Exception {
		final SearchActivity search = openSearch();
		// The callable searches for 的, so the result screen's first load goes to the swapped
		// route.
		pullAgainAfterNothing("*", "/bbs/GetSearchList.aspx", () -> {
			search(search, "的");
			return results(search);
		}, R.id.lv_search_result);
	}
}
