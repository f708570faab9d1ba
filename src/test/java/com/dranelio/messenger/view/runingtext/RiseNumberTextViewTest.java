package com.dranelio.messenger.view.runingtext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RiseNumberTextViewTest {

	@Test
	public void countsUpToTheEndOfItsRange() throws Exception {
		RiseNumberTextView view = new RiseNumberTextView(RuntimeEnvironment.getApplication());
		view.setNumberRange(0f, 3.5f).start();
		long deadline = System.currentTimeMillis() + 5000;
		while (!"3.50".contentEquals(view.getText()) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("3.50", view.getText().toString());
	}
}
