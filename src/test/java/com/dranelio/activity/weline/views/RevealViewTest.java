package com.dranelio.activity.weline.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nineoldandroids.animation.Animator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RevealViewTest {

	private int ends;

	@Test
	public void showAndDismissEachEndWithTheirListener() {
		RevealView view = new RevealView(RuntimeEnvironment.getApplication());
		SimpleAnimationListener listener = new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ends++;
			}
		};
		view.show(view, listener);
		assertTrue(view.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ends);

		view.dismiss(listener);
		assertFalse(view.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, ends);
	}
}
