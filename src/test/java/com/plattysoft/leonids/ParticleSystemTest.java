package com.plattysoft.leonids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dranelio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParticleSystemTest {

	@Test
	public void particlesDieAfterTheirTimeAndTheLayerLeaves() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View tile = new View(activity);
		content.addView(tile, 100, 100);
		ParticleSystem system = new ParticleSystem(activity, 30, R.drawable.app_particle_00, 800);
		system.setSpeedRange(0.1f, 0.25f).oneShot(tile, 100);
		assertEquals(30, system.particles.size());
		assertEquals(2, content.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, system.particles.size());
		assertEquals(1, content.getChildCount());
	}
}
