package com.dranelio.connectIphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectIphoneFragmentTest
{
	@Test
	public void theIphonePageOpensTheHotspotAndShowsItsName() throws Exception
	{
		DranelioApplication app = MainScreen.host();
		ConnectMainActivity activity = MainScreen.start();
		activity.findViewById(R.id.connect_iphone_layout).performClick();
		// Wi-Fi goes off first; the system then says so
		while (activity.wifiManager.isWifiEnabled())
		{
			Thread.sleep(20);
		}
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_DISABLED));
		String ssid = ("GMA" + Build.MODEL).replace(' ', '_');
		MainScreen.until(() -> activity.connectIphoneFragment.getView() != null && ((TextView) activity.connectIphoneFragment.getView()
				.findViewById(R.id.title)).getText().toString().contains(ssid));
		TextView title = (TextView) activity.connectIphoneFragment.getView().findViewById(R.id.title);
		assertEquals(activity.connectIphoneFragment, activity.currentFragment);
		assertTrue(activity.connectIphoneFragment.isVisible());
		assertEquals("Hotspot: \"" + ssid + "\"", title.getText().toString());
		assertTrue(activity.apHelper.isWifiApEnabled());
		activity.apHelper.setWifiApEnabled(null, false);
		// no animation left running for the next test
		ValueAnimator.clearAllAnimations();
	}
}
