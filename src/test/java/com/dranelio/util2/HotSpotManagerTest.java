package com.dranelio.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotSpotManagerTest {
    private Application app;
    private WifiManager wifiManager;
    private HotSpotManager hotSpotManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        hotSpotManager = new HotSpotManager(app, wifiManager);
        hotSpotManager.setWifiApEnabled(null, false);
        hotSpotManager.cleanUp();
    }

    @Test
    public void onAndOffSetTheStateAnnounceItAndUseTheAppsOwnNameUntilCleanUp() {
        WifiConfiguration user = new WifiConfiguration();
        user.SSID = "Home hotspot";
        wifiManager.setWifiApConfiguration(user);
        wifiManager.setWifiEnabled(true);
        assertFalse(hotSpotManager.isWifiApEnabled());
        assertEquals("", hotSpotManager.getSsid());

        hotSpotManager.setWifiApEnabled(null, true);
        assertEquals(WifiApState.WIFI_AP_STATE_ENABLED, hotSpotManager.getWifiApState());
        assertTrue(new HotSpotManager(app).isWifiApEnabled());
        assertFalse(wifiManager.isWifiEnabled());
        assertTrue(hotSpotManager.getSsid(), hotSpotManager.getSsid().startsWith("GMA"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(HotSpotManager.WIFI_AP_STATE_CHANGED_ACTION, last.getAction());
        assertEquals(13, last.getIntExtra("wifi_state", -1));

        hotSpotManager.setWifiApEnabled(null, false);
        assertEquals(WifiApState.WIFI_AP_STATE_DISABLED, hotSpotManager.getWifiApState());
        assertEquals("", hotSpotManager.getSsid());
        hotSpotManager.cleanUp();
        assertEquals("Home hotspot", hotSpotManager.getApName());
    }

    @Test
    public void theAppsOwnHotspotIsWpa2WithTheSettingsPasswordElseOpen() {
        AppPrefs.setHasPwd(app, true);
        AppPrefs.setPwdContent(app, "12345678");
        hotSpotManager.setWifiApEnabled(null, true);
        WifiConfiguration config = wifiManager.getWifiApConfiguration();
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA2_PSK));
        assertEquals("12345678", config.preSharedKey);

        hotSpotManager.setWifiApEnabled(null, false);
        AppPrefs.setHasPwd(app, false);
        hotSpotManager.setWifiApEnabled(null, true);
        config = wifiManager.getWifiApConfiguration();
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertNull(config.preSharedKey);
    }
}
