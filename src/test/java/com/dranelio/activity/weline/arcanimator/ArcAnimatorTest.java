package com.dranelio.activity.weline.arcanimator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArcAnimatorTest {

	@Test
	public void bringsTheViewsCentreToTheEndPoint() {
		View button = new View(RuntimeEnvironment.getApplication());
		button.layout(300, 800, 356, 856);
		ArcAnimator.createArcAnimator(button, 240, 600, 90f, Side.RIGHT).setDuration(500L).start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(240f, ViewHelper.getX(button) + 28, 0.5f);
		assertEquals(600f, ViewHelper.getY(button) + 28, 0.5f);
	}
}
