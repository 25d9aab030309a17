/*
 * Checks the lookup tools on the tools tab (case progress, enforcement records and litigation
 * records) and the tools screen under tab 3, which must start the same screens with the same
 * extras. Lists fill from server replies, so counts and texts are awaited rather than read at
 * once. Searches reuse the list already on screen, so waits look for a change in it rather than
 * for rows to exist.
 */
package com.dalnolia.knowledge.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.commontools.AnnouncementDetailActivity;
import com.dalnolia.knowledge.ui.AJJDActivity;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.SearchGGActivity;
import com.dalnolia.knowledge.ui.SearchWSActivity;
import com.dalnolia.knowledge.ui.SearchZxxxActivity;
import com.dalnolia.knowledge.ui.ThreadContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LookupsTest extends ToolsTest {

	@Test
	public void caseProgressLoadsThePageTheServerNames() {
		// The case-progress screen is a WebView; the test waits until the exact address, title
		// query included, is the last one loaded.
		final WebView web = (WebView) tool(R.id.tv_ajjd).findViewById(R.id.web_ajjd);
		waitUntil(() -> "http://app.legalportal.example/Servers/JudicialProcess.aspx?title=案件进度查询".equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void enforcementListsDebtorsAndADebtorOpensWithNameAndDate() {
		Activity zxxx = tool(R.id.tv_zxxx);
		assertEquals("执行信息", text(zxxx, R.id.title));
		final ListView list = (ListView) zxxx.findViewById(R.id.lv_ws_search);
		// Three debtors are listed before any search.
		assertEquals(3, rows(list));
		type(zxxx, R.id.et_ws_search, "马");
		zxxx.findViewById(R.id.iv_ws_search).performClick();
		// The search refills the same list, so the wait is for its count to go from 3 to 2; rows
		// would return at once with the old rows still there.
		waitUntil(() -> list.getCount() == 2);
		tap(list, 0);
		final Activity detail = follow(zxxx);
		waitUntil(() -> text(detail, R.id.zhixinginfo_detail_zhixingname).equals("马立军"));
		// Date and case number are read once the name has arrived, as the whole detail comes from
		// one reply.
		assertEquals("2024-01-15", text(detail, R.id.zhixinginfo_detail_publishtime));
		assertEquals("(2023)京0105执5678号", text(detail, R.id.zhixinginfo_detail_anhao));

		type(zxxx, R.id.et_ws_search, "查无此人");
		zxxx.findViewById(R.id.iv_ws_search).performClick();
		// Zero is awaited with getCount, because rows keeps waiting until at least one data row
		// exists.
		waitUntil(() -> list.getCount() == 0);
		assertEquals("没有找到相关记录", toast());
	}

	@Test
	public void litigationRecordsSearchAnnouncementsDebtorsOrJudgementsByParty() {
		Activity ssjl = tool(R.id.tv_ssjl);
		assertEquals("诉讼记录", text(ssjl, R.id.title));
		type(ssjl, R.id.et_ws_search, "刘建国");
		ssjl.findViewById(R.id.iv_ws_search).performClick();
		// This screen also refuses a search until a type is chosen.
		assertEquals("请选择搜索类型", toast());
		ssjl.findViewById(R.id.toggle_searchType).performClick();
		// Type 0 searches announcements; the single hit opens the announcement detail with thread
		// id 701 as a string.
		pick(0);
		ssjl.findViewById(R.id.iv_ws_search).performClick();
		ListView list = (ListView) ssjl.findViewById(R.id.lv_ws_search);
		assertEquals(1, rows(list));
		tap(list, 0);
		Intent open = shadowOf(ssjl).getNextStartedActivity();
		assertEquals(AnnouncementDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("701", open.getStringExtra("threadId"));

		ssjl.findViewById(R.id.toggle_searchType).performClick();
		// Type 2 searches judgements, which open in the reader with type "3".
		pick(2);
		type(ssjl, R.id.et_ws_search, "王某");
		ssjl.findViewById(R.id.iv_ws_search).performClick();
		final ListView judgements = list;
		// The list still holds the announcement result, so the wait is for its first title to
		// change.
		waitUntil(() -> "王某诉某公司劳动争议案".equals(row(judgements, 0, R.id.tv_search_title)));
		tap(list, 0);
		open = shadowOf(ssjl).getNextStartedActivity();
		assertEquals(ThreadContentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("type"));
	}

	@Test
	public void theToolsScreenOfTab3JoinsTheSameItems() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_user).performClick();
		// Idling the main looper lets the tab switch finish before the tools row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		Activity tools = click(main, R.id.mycommonutilty);
		// Three items start the same SearchWSActivity and differ only by their type extra; null
		// means no type extra is expected.
		int[] items = { R.id.tv_fygg, R.id.tv_ajjd, R.id.tv_sszn, R.id.tv_jdal, R.id.tv_zdal, R.id.tv_zxxx, R.id.tv_ssjl };
		Class<?>[] screens = { SearchGGActivity.class, AJJDActivity.class, SearchWSActivity.class, SearchWSActivity.class,
				SearchWSActivity.class, SearchZxxxActivity.class, SearchZxxxActivity.class };
		String[] types = { null, null, "2", "4", "5", null, null };
		for (int i = 0; i < items.length; i++) {
			tools.findViewById(items[i]).performClick();
			Intent open = shadowOf(tools).getNextStartedActivity();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			assertEquals(types[i], open.getStringExtra("type"));
			// Only the last item, litigation records, carries ssjl true, which tells it apart from
			// enforcement on the same screen.
			assertEquals(i == items.length - 1, open.getBooleanExtra("ssjl", false));
		}
	}
}
