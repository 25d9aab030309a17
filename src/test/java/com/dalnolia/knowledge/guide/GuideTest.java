/*
 * Checks the first-run path: splash, then a three-page guide, then main, and that later launches
 * skip the guide. The splash chooses its target from the isFirstIn preference. The guide's enter
 * button sets that preference to false before starting MainActivity, so the second splash goes
 * straight to main. The test assumes the preference is unset when it starts.
 */
package com.dalnolia.knowledge.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.dalnolia.knowledge.AppTest;
import com.dalnolia.knowledge.R;
import com.dalnolia.knowledge.ui.MainActivity;
import com.dalnolia.knowledge.ui.SplashActivity;
import com.dalnolia.knowledge.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTest {

	private String startedBy(Activity activity) {
		// If the activity started nothing, getNextStartedActivity gives null and this call fails
		// with an exception.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsGuideThenMainAndLaterStartsGoStraightToMain() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), startedBy(splash));

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.lead_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// The pager moves to the last of its three pages. The looper is idled so the page change
		// is fully handled before the enter button is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		guide.findViewById(R.id.lead_enter).performClick();
		assertFalse(SharedPreferencesHelper.getInstance(guide).getBooleanValue("isFirstIn", true));
		assertEquals(MainActivity.class.getName(), startedBy(guide));

		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), startedBy(splash));
	}
}
