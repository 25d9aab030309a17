package com.dalnolia.knowledge;

import java.util.concurrent.Callable;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.os.Looper;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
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
}
