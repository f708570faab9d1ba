package com.dranelio.connectIphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.service.NetworkService;
import com.dranelio.service.ShanchuanService;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectIphoneFragmentTest
{
	@Test
	public void theIphonePageOpensTheHotspotAndShowsItsName() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DranelioApplication app = DranelioApplication.getInstance();
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, ShanchuanService.class));
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, NetworkService.class));
		ConnectMainActivity activity = Robolectric.buildActivity(ConnectMainActivity.class).setup().get();
		activity.findViewById(R.id.connect_iphone_layout).performClick();
		// Wi-Fi goes off first; the system then says so
		while (activity.wifiManager.isWifiEnabled())
		{
			Thread.sleep(20);
		}
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_DISABLED));
		String ssid = ("GMA" + Build.MODEL).replace(' ', '_');
		TextView title = null;
		for (int i = 0; i < 100 && (title == null || !title.getText().toString().contains(ssid)); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			title = activity.connectIphoneFragment.getView() == null ? null
					: (TextView) activity.connectIphoneFragment.getView().findViewById(R.id.title);
		}
		assertEquals(activity.connectIphoneFragment, activity.currentFragment);
		assertTrue(activity.connectIphoneFragment.isVisible());
		assertEquals("Hotspot: \"" + ssid + "\"", title.getText().toString());
		assertTrue(activity.apHelper.isWifiApEnabled());
		activity.apHelper.setWifiApEnabled(null, false);
		// no animation left running for the next test
		ValueAnimator.clearAllAnimations();
	}
}
