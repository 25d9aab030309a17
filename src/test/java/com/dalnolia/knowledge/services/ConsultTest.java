/*
 * Checks the public consultation list opened from the tools tab: its three tabs, the paging
 * footer, the region dialog, the detail screen, and the login gate for logged-out users. openList
 * clicks the tools entry, builds the list from the started intent and settles before it returns,
 * so callers can look up a tab's rows. Rows are read as text, one line per row. The positions
 * passed to performItemClick are one more than the line index.
 */
package com.dalnolia.knowledge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.ScrollFragmentPagerAdapter;
import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.commontools.FalvZixunDetailActivity;
import com.dalnolia.knowledge.commontools.FalvZixunListActivity;
import com.dalnolia.knowledge.commontools.ZaixianzixunActivity;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.UserLoginActivity;

import backend.Handler;
import backend.Reply;
import backend.Req;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConsultTest extends ServiceTest {

	private static FalvZixunListActivity openList() {
		MainActivity tools = toolsTab();
		tools.findViewById(R.id.tv_flzx).performClick();
		FalvZixunListActivity list = open(FalvZixunListActivity.class, next(tools));
		settle();
		return list;
	}

	@Test
	public void openAConsultationWithItsAnswers() throws Exception {
		logIn("zhangsan");
		FalvZixunListActivity list = openList();
		waitTab(list, 0, "借款到期不还可以起诉吗？");
		ListView latest = tab(list, 0);
		String[] rows = rows(latest).split("\n");
		int row = 0;
		// waitTab above makes sure the title is present, so the search stops before running past
		// the last line.
		while (!rows[row].contains("借款到期不还可以起诉吗？")) {
			row++;
		}
		assertTrue(rows[row].contains("未解决"));
		// The position is the line index plus one: the third line (index 2) is clicked at position
		// 3.
		latest.performItemClick(null, row + 1, 0);
		Intent intent = next(list);
		assertEquals(FalvZixunDetailActivity.class.getName(), intent.getComponent().getClassName());
		FalvZixunDetailActivity detail = open(FalvZixunDetailActivity.class, intent);
		waitScreen(detail, "朋友借款五万元，到期后一直不还。");
		assertTrue(screen(detail).contains("暂无解答"));
		list.findViewById(R.id.top_title_right).performClick();
		assertEquals(ZaixianzixunActivity.class.getName(), next(list).getComponent().getClassName());
	}

	@Test
	public void tabsRegionsPagesAndTheLoginGate() throws Exception {
		// Storing a null user logs out, for the login-gate checks at the end.
		UserManager.getUserManager(RuntimeEnvironment.getApplication()).storeUser(null);
		FalvZixunListActivity list = openList();
		waitTab(list, 0, "借款到期不还可以起诉吗？");
		ListView latest = tab(list, 0);
		// The first page holds 5 rows; the footer click loads page 2, which holds 公司拖欠工资三个月怎么办？.
		assertEquals(5, rowCount(latest));
		latest.findViewById(R.id.xlistview_footer).performClick();
		waitTab(list, 0, "公司拖欠工资三个月怎么办？");

		// The solved tab and the paid tab must not contain the unresolved loan question.
		list.findViewById(R.id.falvzixun_list_solved).performClick();
		settle();
		waitTab(list, 1, "租房押金房东不退怎么办？");
		assertFalse(rows(tab(list, 1)).contains("借款到期不还"));
		list.findViewById(R.id.falvzixun_list_pay).performClick();
		settle();
		waitTab(list, 2, "离婚后孩子抚养权如何确定？");
		assertFalse(rows(tab(list, 2)).contains("借款到期不还"));

		list.findViewById(R.id.top_title_left).performClick();
		AlertDialog regions = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Item 3 of the region dialog is 北京, as the title asserted below shows.
		shadowOf(regions).clickOnItem(3);
		settle();
		// Beijing's list replaces the national one (other tests may have asked newer Beijing questions).
		final FalvZixunListActivity shown = list;
		// Each step is checked in turn (adapter, first fragment's view, rows) because the pager is
		// rebuilt for the region and may be briefly empty.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) shown.findViewById(R.id.viewpager);
				return pager.getAdapter() != null && pager.getAdapter().getCount() > 0
						&& ((ScrollFragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null
						&& rowCount(tab(shown, 0)) > 0 && !rows(tab(shown, 0)).contains("借款到期不还");
			}
		});
		latest = tab(list, 0);
		assertFalse(rows(latest).contains("租房押金"));
		assertEquals("[B]  北京", ((android.widget.TextView) list.findViewById(R.id.top_title_left)).getText().toString());

		// Logged out, a row and 提问 both lead to login.
		latest.performItemClick(null, 1, 0);
		assertEquals(UserLoginActivity.class.getName(), next(list).getComponent().getClassName());
		list.findViewById(R.id.top_title_right).performClick();
		assertEquals(UserLoginActivity.class.getName(), next(list).getComponent().getClassName());
		// Opened directly while logged out, the form starts login and finishes itself.
		ZaixianzixunActivity ask = open(ZaixianzixunActivity.class, null);
		assertEquals(UserLoginActivity.class.getName(), next(ask).getComponent().getClassName());
		assertTrue(ask.isFinishing());
	}

	@Test
	public void aFailedLoadMoreCanBeTriedAgain() throws Exception {
		// Page 2 fails once, then the back end answers as before.
		final Handler[] list = new Handler[1];
		list[0] = swap("mapi.lawforum.example", "/bbs/newforumgroupslist.aspx", new Handler() {
			boolean failed;

			public Reply handle(Req req) throws Exception {
				// The flag makes only the first request for page 2 fail; later ones are forwarded.
				if ("2".equals(req.param("pageindex")) && !failed) {
					failed = true;
					return Reply.status(500);
				}
				return list[0].handle(req);
			}
		});
		FalvZixunListActivity zixun = openList();
		waitTab(zixun, 0, "借款到期不还可以起诉吗？");
		final ListView latest = tab(zixun, 0);
		latest.findViewById(R.id.xlistview_footer).performClick();
		// After the failure the footer goes back to 查看更多 with the 5 rows kept, so the second click
		// can load page 2.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(latest.findViewById(R.id.xlistview_footer)).contains("查看更多");
			}
		});
		assertEquals(5, rowCount(latest));
		latest.findViewById(R.id.xlistview_footer).performClick();
		waitTab(zixun, 0, "公司拖欠工资三个月怎么办？");
	}
}
