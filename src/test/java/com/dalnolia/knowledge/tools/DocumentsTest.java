/*
 * Covers the document tools (guides, judgements, cases, laws and templates): each lists its latest
 * entries, a row opens the reader, and searches need a category where the tool shows a toggle,
 * page through matches and show a no-data view when nothing matches. Tools are reached through the
 * tools tab. The search box on the main screen's first tab is checked to start the same result
 * screen with a category id. The last test also checks that a pull that finds nothing ends and the
 * next pull loads.
 */
package com.dalnolia.knowledge.tools;

import static com.dalnolia.knowledge.search.SearchTest.pullAgainAfterNothing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.SearchWSResultActivity;
import com.dalnolia.knowledge.ui.ThreadContentActivity;
import com.dalnolia.knowledge.ui.base.ThreadPageJavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DocumentsTest extends ToolsTest {

	@Test
	public void eachDocumentToolListsItsLatestAndARowOpensTheReader() throws Exception {
		// The three arrays run in parallel: the tool's item id, its screen title and the title of
		// its first row.
		int[] items = { R.id.tv_sszn, R.id.tv_cpws, R.id.tv_jdal, R.id.tv_zdal, R.id.tv_fgdq, R.id.tv_wsmb };
		String[] titles = { "诉讼指南", "文书搜索", "经典案例", "指导案例", "法规搜索", "文书模板" };
		String[] latest = { "协议离婚办理指南", "张某诉李某买卖合同纠纷案（1）", "借名买房纠纷典型案例", "指导案例：房屋买卖合同解除",
				"中华人民共和国民法典", "民事起诉状（范本）" };
		for (int i = 0; i < items.length; i++) {
			Activity ws = tool(items[i]);
			assertEquals(titles[i], text(ws, R.id.title));
			ListView list = (ListView) ws.findViewById(R.id.lv_ws_search);
			assertTrue(rows(list) > 0);
			assertEquals(latest[i], row(list, 0, R.id.tv_search_title));
			// Only the first tool, the guide, is followed into the reader.
			if (i == 0) {
				tap(list, 0);
				Intent reader = shadowOf(ws).getNextStartedActivity();
				assertEquals(ThreadContentActivity.class.getName(), reader.getComponent().getClassName());
				// The reader gets the thread id as an int, and the type and originating screen as
				// strings.
				assertEquals(501, reader.getIntExtra("threadid", 0));
				assertEquals("2", reader.getStringExtra("type"));
				assertEquals("SearchWSResultActivity", reader.getStringExtra("fromWhere"));
				final ThreadContentActivity doc = (ThreadContentActivity) start(reader);
				// The reader loads a local asset page; the thread text reaches that page through
				// the "news" JavaScript interface, which is read directly here instead of
				// rendering the page.
				waitUntil(() -> "file:///android_asset/page.html".equals(shadowOf(doc.threadDetail).getLastLoadedUrl()));
				assertEquals("诉讼指南", text(doc, R.id.title));
				String page = ((ThreadPageJavaScriptInterface) shadowOf(doc.threadDetail).getJavascriptInterface("news")).getThread();
				assertTrue(page.contains("协议离婚须双方自愿"));
				doc.findViewById(R.id.ll_title_r).performClick();
				// The favourite action sits in a popup opened from the right of the title bar, so
				// it is found through the latest popup window.
				shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_ctmenu1).performClick();
				assertEquals("收藏成功", toast());
			}
		}
	}

	@Test
	public void searchNeedsTheCategoryItsTypeHasAndPagesThroughMatches() {
		Activity ws = tool(R.id.tv_zdal);
		// Guiding cases show a category toggle, and a search with no category chosen is refused.
		assertEquals(View.VISIBLE, ws.findViewById(R.id.toggle_searchType).getVisibility());
		type(ws, R.id.et_ws_search, "诈骗");
		ws.findViewById(R.id.iv_ws_search).performClick();
		assertEquals("请选择搜索类型", toast());
		ws.findViewById(R.id.toggle_searchType).performClick();
		pick(1);
		// Category 1 narrows 诈骗 to a single case.
		ListView list = (ListView) click(ws, R.id.iv_ws_search).findViewById(R.id.lv_search_result);
		assertEquals(1, rows(list));
		assertEquals("指导案例：网络诈骗罪的认定", row(list, 0, R.id.tv_search_title));

		ws = tool(R.id.tv_cpws);
		type(ws, R.id.et_ws_search, "买卖合同");
		Activity result = click(ws, R.id.iv_ws_search);
		final ListView page = (ListView) result.findViewById(R.id.lv_search_result);
		assertEquals(10, rows(page));
		// Clicking the view at the last adapter position loads the next page: the first page has
		// 10 data rows, and 12 are awaited.
		page.getAdapter().getView(page.getAdapter().getCount() - 1, null, page).performClick();
		waitUntil(() -> rows(page) == 12);
		tap(page, 11);
		// Row 11, the last one after the second load, opens thread 549.
		assertEquals(549, shadowOf(result).getNextStartedActivity().getIntExtra("threadid", 0));

		ws = tool(R.id.tv_fgdq);
		type(ws, R.id.et_ws_search, "没有这部法规");
		final Activity none = click(ws, R.id.iv_ws_search);
		// A search with no match shows the no-data view instead of rows, so only its visibility is
		// awaited.
		waitUntil(() -> none.findViewById(R.id.view_load_nodata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void guideSearchFromTheFirstTabOpensTheSameResults() throws Exception {
		// The main screen opens on its first tab, which has its own search box and type toggle.
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(host, R.id.et_ws_search, "协议离婚");
		host.findViewById(R.id.iv_ws_search).performClick();
		assertEquals("请选择搜索类型", toast());
		host.findViewById(R.id.toggle_searchType).performClick();
		pick(0);
		host.findViewById(R.id.iv_ws_search).performClick();
		Intent search = shadowOf(host).getNextStartedActivity();
		assertEquals(SearchWSResultActivity.class.getName(), search.getComponent().getClassName());
		// Choice 0 is passed on as the category id "291".
		assertEquals("291", search.getStringExtra("categoryID"));
		ListView list = (ListView) start(search).findViewById(R.id.lv_search_result);
		assertEquals(2, rows(list));
		assertEquals("协议离婚需要准备哪些材料", row(list, 1, R.id.tv_search_title));
		// a pull that finds nothing ends, and the next pull loads
		pullAgainAfterNothing("*", "/bbs/JudgementDocument.aspx", () -> start(search), R.id.lv_search_result);
	}
}
