package com.dranelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Environment;
import android.os.Looper;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.service.ShanchuanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectMainActivityTest {

	@Before
	public void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DranelioApplication app = DranelioApplication.getInstance();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, ShanchuanService.class));
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
	}

	@Test
	public void starts() {
		ConnectMainActivity activity = Robolectric.buildActivity(ConnectMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, activity.dranelioFragment.viewPager.getAdapter().getCount());
	}
}
