package com.dranelio.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dranelio.DranelioApplication;
import com.dranelio.activity.MainScreen;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.HotSpotManager;
import com.dranelio.util2.NetworkUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * O12: when the hotspot comes up the main screen starts GetApIpService, which saves the hotspot address's
 * attribute and broadcasts it.
 */
@RunWith(RobolectricTestRunner.class)
public class GetApIpServiceTest {

	@After
	public void clearAddress() {
		System.clearProperty(NetworkUtil.IP_PROPERTY);
		new HotSpotManager(DranelioApplication.getInstance()).setWifiApEnabled(null, false);
	}

	@Test
	public void theHotspotsAddressIsSavedAndBroadcast() throws Exception {
		DranelioApplication app = MainScreen.host();
		MainScreen.start();
		final List<String> announced = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				announced.add(intent.getStringExtra("ap_attr"));
			}
		}, new IntentFilter("ap_attr"), Context.RECEIVER_NOT_EXPORTED);
		System.setProperty(NetworkUtil.IP_PROPERTY, "192.168.42.1");

		new HotSpotManager(app).setWifiApEnabled(null, true);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GetApIpService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GetApIpService.class, started).create().startCommand(0, 1);
		MainScreen.until(() -> !announced.isEmpty());
		assertEquals("[Z]", announced.toString());
		assertEquals("Z", AppPrefs.getApAttribute(app));
	}
}
