package com.dranelio.circleProgress;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DonutProgressTest {

	@Test
	public void progressStaysWithinZeroAndMax() {
		DonutProgress donut = new DonutProgress(RuntimeEnvironment.getApplication());
		donut.setProgress(42);
		assertEquals(42, donut.progress);
		donut.setProgress(130);
		assertEquals(100, donut.progress);
		donut.setProgress(-3);
		assertEquals(0, donut.progress);
	}
}
