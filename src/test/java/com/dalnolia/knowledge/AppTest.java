package com.dalnolia.knowledge;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.os.Looper;

import backend.Backend;
import backend.Handler;

import com.dalnolia.knowledge.assistant.UserManager;
import com.dalnolia.knowledge.model.userEntity.User;
import com.dalnolia.knowledge.utils.JsonPaser;

import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.loopj.android.http", shadows = AppTest.KeepLoopjHandler.class)
public abstract class AppTest {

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

	private static final List<Object[]> swapped = new ArrayList<Object[]>();

	// Until the test ends, h answers path on host (or "*") in the back end's place, e.g. with a failure;
	// returns the handler it stands in for, or null.
	protected static Handler swap(String host, String path, Handler h) {
		Handler old = Backend.route(host, path, h);
		swapped.add(0, new Object[] { host, path, old });
		return old;
	}

	@After
	public void dropHandlers() {
		KeepLoopjHandler.kept.clear();
		for (Object[] s : swapped) {
			Backend.route((String) s[0], (String) s[1], (Handler) s[2]);
		}
		swapped.clear();
	}

	@Before
	public void startBackend() {
		Backend.start();
	}

	// Runs the main looper until cond holds, at most about 10 s.
	protected static void waitUntil(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(cond.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					Assert.fail("condition not met within 10 s");
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Logs in a user of stubs/server/seed/users.json (e.g. "zhangsan") without the login screen.
	protected static User logIn(String userName) throws Exception {
		String json = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/seed/users.json")), "UTF-8");
		org.json.JSONArray users = new org.json.JSONObject(json).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (userName.equals(users.getJSONObject(i).getString("UserName"))) {
				User user = JsonPaser.getObjectDatas(User.class, users.getJSONObject(i).toString());
				UserManager.getUserManager(RuntimeEnvironment.getApplication()).storeUser(user);
				return user;
			}
		}
		throw new IllegalArgumentException(userName);
	}
}
