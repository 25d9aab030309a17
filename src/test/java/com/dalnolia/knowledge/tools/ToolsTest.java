/*
 * Shared helpers for the tools tests: open a tools-tab item, build the screen an activity started,
 * pick dialog items, tap list rows, and read text and toasts. Screens are built from the intents
 * they record, not by the system, so a test moves on one screen at a time with click, follow or
 * start. Several helpers idle the main looper so posted work has run before a result is read.
 */
package com.dalnolia.knowledge.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Helpers for the tools-grid tests: follow started screens, pick dialog items, read lists and toasts.
public abstract class ToolsTest extends AppTest {

	// An item of the tools tab (tab 2) of the main screen.
	protected static Activity tool(int id) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_discuz).performClick();
		// Idling runs the tab switch's posted work before the item is looked up and clicked.
		shadowOf(Looper.getMainLooper()).idle();
		return click(main, id);
	}

	protected static Activity click(Activity from, int id) {
		from.findViewById(id).performClick();
		// Builds the screen the tap recorded; if the tap started nothing, there is no intent to
		// build.
		return follow(from);
	}

	// Builds the activity that `from` started last.
	protected static Activity follow(Activity from) {
		return start(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	protected static Activity start(Intent intent) {
		try {
			// The class comes from the intent's component name, so the intent must be explicit;
			// the intent itself is passed on so the built screen sees its extras.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void pick(int item) {
		// Idling after the click lets the dialog choice's handler run before the caller goes on.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		// Idling first lets toasts posted by pending work appear before the latest one is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	// Rows of data in a list, headers and footers left out; waits for the first answer.
	protected static int rows(final ListView list) {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Never returns 0: while no data row exists it keeps waiting. With one header, one footer
		// and 12 adapter entries it returns 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static void tap(ListView list, int i) {
		int p = i + list.getHeaderViewsCount();
		// Data row 0 sits at adapter position headerCount, and that position is also passed as the
		// row id.
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	protected static String row(ListView list, int i, int textId) {
		// Offsets by the header count as tap does, reading the label from a new view the adapter
		// builds for that position.
		return ((TextView) list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(textId)).getText().toString();
	}
}
