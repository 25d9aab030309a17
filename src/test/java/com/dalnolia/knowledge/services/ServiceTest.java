package com.dalnolia.knowledge.services;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.adapter.ScrollFragmentPagerAdapter;
import com.dalnolia.knowledge.commontools.FalvZixunListActivity;
import com.dalnolia.knowledge.ui.MainActivity;

import org.junit.After;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

// Helpers for the legal-service screens: open what a screen started, read what lists and screens show.
@Config(instrumentedPackages = "com.loopj.android.http", shadows = ServiceTest.KeepLoopjHandler.class)
abstract class ServiceTest extends AppTest {

	// loopj 1.4.4 holds a response handler only weakly until the main looper runs its answer, so a GC in
	// between drops the answer; the tests keep each handler until the test ends.
	@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler", isInAndroidSdk = false)
	public static class KeepLoopjHandler {
		static final List<Object> kept = Collections.synchronizedList(new ArrayList<Object>());
		@RealObject
		Object real;

		@Implementation
		protected void sendStartMessage() {
			kept.add(real);
			reflector(Loopj.class, real).sendStartMessage();
		}

		@ForType(className = "com.loopj.android.http.AsyncHttpResponseHandler")
		interface Loopj {
			@Direct
			void sendStartMessage();
		}
	}

	@After
	public void dropHandlers() {
		KeepLoopjHandler.kept.clear();
	}

	// Builds the screen an intent names (checked), or a screen opened directly when intent is null.
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		if (intent != null) {
			Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	// The main screen on its tools tab (tab 2), as a user reaches 法律咨询 and 律师查询.
	static MainActivity toolsTab() {
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.main_tab_discuz).performClick();
		settle();
		return main;
	}

	// What a row of the main screen's tab 3 (personal centre) starts.
	static Intent tab3(int row) {
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.main_tab_user).performClick();
		settle();
		main.findViewById(row).performClick();
		return next(main);
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	// Runs delayed posts and layout passes (spinner selections, the pager's pages).
	static void settle() {
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	// Like waitUntil, with time passing on the main looper and up to 30 s for a slow first load on a busy machine.
	static void waitFor(Callable<Boolean> cond) {
		try {
			for (long end = System.currentTimeMillis() + 30000; !cond.call(); Thread.sleep(20)) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met within 30 s");
				}
				settle();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (((ViewGroup) v).getChildAt(i).getVisibility() == View.VISIBLE) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	static String screen(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	// One row per line, headers and footers left out.
	static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			s.append(texts(a.getView(i, null, list)).replace('\n', ' ')).append('\n');
		}
		return s.toString();
	}

	static int rowCount(ListView list) {
		return rows(list).split("\n", -1).length - 1;
	}

	static void waitRows(final ListView list, final String want) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains(want);
			}
		});
	}

	static void waitScreen(final Activity a, final String want) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen(a).contains(want);
			}
		});
	}

	static void waitToast(final String want) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void waitFinished(final Activity a) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	// Picks the spinner entry whose label contains text, as a tap in its drop-down would.
	static void select(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (String.valueOf(spinner.getItemAtPosition(i)).contains(text)) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError(text + " not in spinner");
	}

	// The list of tab i (0 最新, 1 已解决, 2 付费) as the pager holds it now.
	static ListView tab(FalvZixunListActivity list, int i) {
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		return (ListView) ((ScrollFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.ListView_Home_Hot);
	}

	// The pager builds its pages late and may rebuild them, so the list is looked up on every try.
	static void waitTab(final FalvZixunListActivity list, final int i, final String want) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
				return pager.getAdapter() != null && pager.getAdapter().getCount() > i
						&& ((ScrollFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView() != null && rows(tab(list, i)).contains(want);
			}
		});
	}
}
