// The start: launches the app the way Android would, under Robolectric, with the stand-in back end.
// It starts the launcher activity, follows each activity it starts, saves a PNG of each screen under
// target/screens/ and prints the texts shown. Run: see README.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolia.knowledge.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, so the saved PNGs show the screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The back end starts before any activity, so requests sent during setup find it. It
		// returns at once if it is already running.
		backend.Backend.start();
		new File("target/screens").mkdirs();
		Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.dalnolia.knowledge", SplashActivity.class.getName());
		// The loop follows at most 10 activities and stops early when an activity starts none. n
		// numbers the PNG files in order.
		for (int n = 1; next != null && n <= 10; n++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			// Fifty rounds of idling, each followed by a 20 ms sleep, give background replies at
			// least a second to arrive and let the callbacks they post run.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("== " + cls.getSimpleName());
			// An activity that is already finishing is only named, with no PNG or texts.
			if (!activity.isFinishing()) {
				// The decor view is measured and laid out at exactly 480 by 800 so that it fills
				// the bitmap of the same size.
				root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				root.layout(0, 0, 480, 800);
				Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				FileOutputStream out = new FileOutputStream("target/screens/" + n + "-" + cls.getSimpleName() + ".png");
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				printTexts(root);
			}
			// Only the first activity this one started is followed.
			next = shadowOf(activity).getNextStartedActivity();
		}
	}

	/**
	 * Walks depth first and skips whole subtrees that are invisible or gone, as well as TextViews
	 * with empty text.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
