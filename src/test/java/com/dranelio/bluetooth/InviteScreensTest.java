package com.dranelio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.dranelio.DranelioApplication;
import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.MainScreen;
import com.dranelio.invite.ShareThisAppFragmentTest;
import com.dranelio.util2.HotSpotManager;
import com.dranelio.util2.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * P11 and P12: the invite screen of the main screen opens the hotspot invite (address and hotspot name for a
 * friend's browser; Wi-Fi given back on leaving) and sends the app's APK through the system's Bluetooth share.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteScreensTest {
	DranelioApplication app;

	@Before
	public void host() throws Exception {
		app = MainScreen.host();
	}

	@After
	public void clearAddress() {
		System.clearProperty(NetworkUtil.IP_PROPERTY);
	}

	/** Opens the invite screen from the drawer and taps one of its cards: the screen it starts. */
	Intent tapInviteCard(int card) {
		ConnectMainActivity main = MainScreen.start();
		main.findViewById(R.id.action_share_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(card).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void hotspotInviteShowsTheAddressAndTheHotspotAndGivesWifiBackOnLeaving() throws Exception {
		System.setProperty(NetworkUtil.IP_PROPERTY, "192.168.43.1");
		WifiManager wifi = (WifiManager) app.getSystemService(WifiManager.class);
		new HotSpotManager(app).setWifiApEnabled(null, false);
		wifi.setWifiEnabled(true);
		HotSpotActivity activity = Robolectric.buildActivity(HotSpotActivity.class, tapInviteCard(R.id.hot_spot)).setup().get();
		MainScreen.until(() -> ((TextView) activity.findViewById(R.id.hotspot_address)).getText().toString().startsWith("http"));
		assertEquals("http://192.168.43.1:6789", ((TextView) activity.findViewById(R.id.hotspot_address)).getText().toString());
		String ssid = new HotSpotManager(app).getSsid();
		assertTrue(ssid.startsWith("GMA"));
		assertEquals(app.getString(R.string.hotspot_join_info, ssid), ((TextView) activity.findViewById(R.id.hotspot_ap)).getText().toString());
		assertFalse(wifi.isWifiEnabled());

		activity.findViewById(R.id.btn_title_back).performClick();
		for (int i = 0; i < 50 && new HotSpotManager(app).isWifiApEnabled(); i++) {
			Thread.sleep(20);
		}
		assertFalse(new HotSpotManager(app).isWifiApEnabled());
		assertTrue(wifi.isWifiEnabled());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bluetoothShareSendsTheAppsApkToTheSystemsBluetoothApp() throws Exception {
		ComponentName opp = ShareThisAppFragmentTest.installSendTarget(app, "com.android.bluetooth",
				"com.android.bluetooth.opp.BluetoothOppLauncherActivity", "*/*");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(opp).applicationInfo.processName = "com.android.bluetooth";

		BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class, tapInviteCard(R.id.bluetooth)).setup().get();
		activity.findViewById(R.id.bluetooth_send).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(opp, share.getComponent());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri apk = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(app.getApplicationInfo().sourceDir, apk.getPath());
	}
}
