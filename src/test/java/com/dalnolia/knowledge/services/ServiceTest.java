package com.dalnolia.knowledge.services;

import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalnolia.knowledge.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

// Helpers for the legal-service screens: open what a screen started, read what lists and screens show.
abstract class ServiceTest extends AppTest {

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	// Runs delayed posts and layout passes (spinner selections, the pager's pages); the waits below run it too.
	static void settle() {
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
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
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				settle();
				return rows(list).contains(want);
			}
		});
	}

	static void waitScreen(final Activity a, final String want) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				settle();
				return screen(a).contains(want);
			}
		});
	}

	static void waitToast(final String want) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				settle();
				return want.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void waitFinished(final Activity a) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				settle();
				return a.isFinishing();
			}
		});
	}

	// Picks the spinner entry whose label contains text, as a tap in its drop-down would.
	static void select(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (String.valueOf(spinner.getItemAtPosition(i)).contains(text)) {
				spinner.setSelection(i);
				settle();
				return;
			}
		}
		throw new AssertionError(text + " not in spinner");
	}
}
