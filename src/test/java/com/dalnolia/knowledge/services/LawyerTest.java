/*
 * Tests the lawyer search screen: province, city and specialty spinners, the page counter, the
 * lawyer page, and the map and dial icons, plus fallbacks for an unknown saved city and a lawyer
 * without place or phone. The location comes from shared preferences written by prefs before the
 * screen opens. row builds a fresh row view from the list's adapter for the lawyer named, so icon
 * clicks go through the adapter's own listeners.
 */
package com.dalnolia.knowledge.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.commontools.BookDatailActivity;
import com.dalnolia.knowledge.commontools.FindLayerListActivity;
import com.dalnolia.knowledge.commontools.MapLocationActivity;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LawyerTest extends ServiceTest {

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.findlayer_list);
	}

	// The row of the lawyer named, built by the list's adapter, for its map and call icons.
	private static View row(Activity a, String name) {
		ListView list = list(a);
		// The loop stops before the footer views; if no row names the lawyer it fails with an
		// AssertionError carrying the name.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(name)) {
				return row;
			}
		}
		throw new AssertionError(name);
	}

	private static void prefs(String key, String value) {
		// commit writes synchronously, so the screen reads the values when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesHelper.PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}

	@Test
	public void findALawyerByPlaceAndSpecialtyAndOpenHisPageMapAndDialler() throws Exception {
		// Saved as strings, these come back in the map intent as the doubles 39.90 and 116.40.
		prefs("lat", "39.90");
		prefs("long", "116.40");
		MainActivity tools = toolsTab();
		tools.findViewById(R.id.tv_lscx).performClick();
		FindLayerListActivity find = open(FindLayerListActivity.class, next(tools));
		// No saved city: all areas, three pages.
		waitScreen(find, "1/3");
		select((Spinner) find.findViewById(R.id.province), "北京");
		waitRows(list(find), "北京李四律师");
		// In 北京 the first of two pages holds 3 rows.
		assertEquals(3, rowCount(list(find)));
		waitScreen(find, "1/2");
		find.findViewById(R.id.findlayer_next_page).performClick();
		waitRows(list(find), "北京孙立律师");
		assertEquals("2/2", texts(find.findViewById(R.id.findlayer_current_page)).trim());
		find.findViewById(R.id.findlayer_next_page).performClick();
		// Next on the last page only toasts and keeps the page at 2/2.
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

		select((Spinner) find.findViewById(R.id.zhuanchang), "合同法律");
		waitRows(list(find), "北京李四律师");
		assertTrue(rows(list(find)).contains("北京孙立律师"));
		assertFalse(rows(list(find)).contains("赵敏"));
		select((Spinner) find.findViewById(R.id.zhuanchang), "律师专长");
		select((Spinner) find.findViewById(R.id.city), "海淀");
		// the list reloads for the specialty reset, then again for the city: wait for the city's one row
		final FindLayerListActivity found = find;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowCount(list(found)) == 1 && rows(list(found)).contains("北京赵敏律师");
			}
		});
		assertTrue(rows(list(find)).contains("好评率95%"));
		select((Spinner) find.findViewById(R.id.city), "全部地区");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowCount(list(found)) == 3;
			}
		});
		select((Spinner) find.findViewById(R.id.city), "海淀");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rowCount(list(found)) == 1;
			}
		});

		// This list has no header, so position 0 is the only row, 赵敏.
		list(find).performItemClick(null, 0, 0);
		BookDatailActivity page = open(BookDatailActivity.class, next(find));
		String text = screen(page);
		assertTrue(text, text.contains("赵敏律师") && text.contains("电话：13900000002") && text.contains("地址：北京市海淀区中关村大街1号"));
		assertTrue(text, text.contains("入驻时间：2016-07-15"));

		row(find, "赵敏").findViewById(R.id.layer_map).performClick();
		Intent map = next(find);
		assertEquals(39.90, map.getDoubleExtra("lat1", 0), 1e-9);
		assertEquals(116.40, map.getDoubleExtra("lon1", 0), 1e-9);
		text = screen(open(MapLocationActivity.class, map));
		// The screen shows both coordinates without trailing zeros (39.90 as 39.9) together with
		// the distance between them.
		assertTrue(text, text.contains("我的位置：纬度39.9，经度116.4") && text.contains("律师位置：纬度39.98，经度116.31"));
		assertTrue(text, text.contains("距离：11.75km"));
		row(find, "赵敏").findViewById(R.id.layer_call).performClick();
		Intent call = next(find);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());
	}

	@Test
	public void anUnknownSavedCityFallsBackAndALawyerWithoutPlaceOrPhoneSaysSo() throws Exception {
		prefs("locitionCity", "火星市");
		FindLayerListActivity find = open(FindLayerListActivity.class, null);
		settle();
		// An unknown saved city selects province position 4, whose list holds 重庆郑和律师.
		assertEquals(4, ((Spinner) find.findViewById(R.id.province)).getSelectedItemPosition());
		waitRows(list(find), "重庆郑和律师");
		row(find, "郑和").findViewById(R.id.layer_map).performClick();
		// With no place or phone, the icons toast instead of starting a map or dialler.
		assertEquals("暂时无法获取其位置信息！", ShadowToast.getTextOfLatestToast());
		row(find, "郑和").findViewById(R.id.layer_call).performClick();
		assertEquals("暂时无法获取其电话信息！", ShadowToast.getTextOfLatestToast());

		select((Spinner) find.findViewById(R.id.province), "上海");
		select((Spinner) find.findViewById(R.id.zhuanchang), "交通事故");
		// 上海 with 交通事故 finds nothing; choosing 全部地区 then reloads every area.
		waitScreen(find, "暂无数据");
		select((Spinner) find.findViewById(R.id.province), "全部地区");
		waitRows(list(find), "广东吴刚律师");
	}

	@Test
	public void aLawyerWithoutPlaceShowsNoDistanceInARowThatShowedOne() throws Exception {
		FindLayerListActivity find = open(FindLayerListActivity.class, null);
		waitScreen(find, "1/3");
		find.findViewById(R.id.findlayer_next_page).performClick();
		waitScreen(find, "2/3");
		// Page 2's rows show a distance in km.
		assertTrue(screen(find).contains("km"));
		// Page 3 has only 郑和, without a place, drawn in the row that showed page 2's first lawyer.
		find.findViewById(R.id.findlayer_next_page).performClick();
		waitScreen(find, "重庆郑和律师");
		assertFalse(screen(find), screen(find).contains("km"));
	}
}
