package com.dranelio.util2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilTest {

    @After
    public void tearDown() {
        System.clearProperty(NetworkUtil.IP_PROPERTY);
        new HotSpotManager(RuntimeEnvironment.getApplication()).setWifiApEnabled(null, false);
    }

    @Test
    public void ownAddressComesFromWifiUnlessTheSettingPointsAtThisMachine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("10.20.30.44"));
        shadowOf(wifiManager).setConnectionInfo(info);
        assertEquals("10.20.30.44", NetworkUtil.getIpAddress(app));
        assertEquals("", NetworkUtil.getApIp(app));

        System.setProperty(NetworkUtil.IP_PROPERTY, "127.0.0.2");
        assertEquals("127.0.0.2", NetworkUtil.getIpAddress(app));
        assertEquals("127.0.0.2", NetworkUtil.getLocalIp(app));
        // A client at 127.0.0.2 reaches the hotspot it has joined at 127.0.0.1.
        assertEquals("127.0.0.1", NetworkUtil.getApIp(NetworkUtil.getLocalIp(app)));
        // This device's own hotspot address exists only while the hotspot runs.
        assertEquals("", NetworkUtil.getApIp(app));
        new HotSpotManager(app, wifiManager).setWifiApEnabled(null, true);
        assertEquals("127.0.0.2", NetworkUtil.getApIp(app));
        assertEquals("127.0.0.2", new HotSpotManager(app, wifiManager).getApIpAddress());
    }
}
