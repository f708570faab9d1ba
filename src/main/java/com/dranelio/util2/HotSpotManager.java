package com.dranelio.util2;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.List;

/**
 * This device's Wi-Fi hotspot: on and off, state, name and address, and the Wi-Fi network it takes
 * over. The hotspot calls are hidden WifiManager methods reached by reflection. Where the platform
 * lacks setWifiApEnabled (API 26 on, and the host) the state is kept here for the process and
 * announced with the broadcast the system sends, and the configuration goes through
 * setWifiApConfiguration.
 */
public class HotSpotManager {
    private static final String TAG = "HotSpotManager";
    /** Sent on each change of the hotspot state, with the state in "wifi_state". */
    public static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";
    /** Hidden WifiManager.WIFI_AP_STATE_DISABLING; the states follow in WifiApState's order. */
    private static final int AP_STATE_BASE = 10;
    /** The app's hotspot names start so (AppUtils.isGmxOrGmaName). */
    private static final String SSID_PREFIX = "GMA";

    private static int fallbackState = AP_STATE_BASE + WifiApState.WIFI_AP_STATE_DISABLED.ordinal();
    /** The user's hotspot configuration while the app's own is in place. */
    private static WifiConfiguration userConfig;
    /** The Wi-Fi network that was connected when the hotspot took over, -1 for none. */
    private static int savedNetworkId = -1;

    private final Context context;
    private final WifiManager wifiManager;

    public HotSpotManager(Context context, WifiManager wifiManager) {
        this.context = context;
        this.wifiManager = wifiManager;
    }

    public HotSpotManager(Context context) {
        this(context, (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    private Object invoke(String name, Class[] types, Object... args) throws Exception {
        Method method = wifiManager.getClass().getMethod(name, types);
        return method.invoke(wifiManager, args);
    }

    /**
     * Turns the hotspot on or off. A null configuration on turning on means the app's own: a network
     * named "GMA" and the device model, WPA2 with the settings' password if one is set, else open;
     * the user's configuration comes back with cleanUp.
     */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        if (enabled) {
            // Station and hotspot share the radio.
            if (wifiManager.isWifiEnabled()) {
                savedNetworkId = getConnectedNetworkId();
                wifiManager.setWifiEnabled(false);
            }
            if (config == null) {
                WifiConfiguration current = getConfiguration();
                if (current == null || current.SSID == null || !current.SSID.startsWith(SSID_PREFIX)) {
                    userConfig = current;
                }
                config = new WifiConfiguration();
                config.SSID = (SSID_PREFIX + Build.MODEL).replace(' ', '_');
                if (AppPrefs.hasPwd(context)) {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
                    config.preSharedKey = AppPrefs.getPwdContent(context);
                } else {
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                }
            }
        }
        try {
            return (Boolean) invoke("setWifiApEnabled", new Class[]{WifiConfiguration.class, boolean.class}, config, enabled);
        } catch (NoSuchMethodException e) {
            if (config != null) {
                setConfiguration(config);
            }
            fallbackState = AP_STATE_BASE + (enabled ? WifiApState.WIFI_AP_STATE_ENABLED : WifiApState.WIFI_AP_STATE_DISABLED).ordinal();
            context.sendBroadcast(new Intent(WIFI_AP_STATE_CHANGED_ACTION).putExtra("wifi_state", fallbackState));
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "setWifiApEnabled " + e);
            return false;
        }
    }

    public WifiApState getWifiApState() {
        int state = fallbackState;
        try {
            if (hasHiddenControl()) {
                state = (Integer) invoke("getWifiApState", new Class[0]);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getWifiApState " + e);
            return WifiApState.WIFI_AP_STATE_FAILED;
        }
        // Before API 14 the states counted from 0.
        return WifiApState.values()[state % AP_STATE_BASE];
    }

    private boolean hasHiddenControl() {
        try {
            wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public boolean isWifiApEnabled() {
        return getWifiApState() == WifiApState.WIFI_AP_STATE_ENABLED;
    }

    private WifiConfiguration getConfiguration() {
        try {
            return (WifiConfiguration) invoke("getWifiApConfiguration", new Class[0]);
        } catch (Exception e) {
            Logger.error(TAG, "getWifiApConfiguration " + e);
            return null;
        }
    }

    private void setConfiguration(WifiConfiguration config) {
        try {
            invoke("setWifiApConfiguration", new Class[]{WifiConfiguration.class}, config);
        } catch (Exception e) {
            Logger.error(TAG, "setWifiApConfiguration " + e);
        }
    }

    /** The hotspot's name, whether it runs or not; "" when it has none. */
    public String getApName() {
        WifiConfiguration config = getConfiguration();
        return config == null || config.SSID == null ? "" : config.SSID;
    }

    /** The hotspot's name while it runs, else "". */
    public String getSsid() {
        return isWifiApEnabled() ? getApName() : "";
    }

    /** What a joining device needs besides the name: the hotspot's address. */
    public String getApDetail() {
        return getApIpAddress();
    }

    /** The hotspot's address, "" until it has one. */
    public String getApIpAddress() {
        return NetworkUtil.getApIp(context);
    }

    public String getIpAddress() {
        return getApIpAddress();
    }

    public boolean isWifiConnected() {
        return getConnectedNetworkId() != -1;
    }

    /** The name of the Wi-Fi this device has joined (quoted as the system gives it), "" for none. */
    public String getConnectedSsid() {
        return isWifiConnected() ? wifiManager.getConnectionInfo().getSSID() : "";
    }

    public int getConnectedNetworkId() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? -1 : info.getNetworkId();
    }

    /** The Wi-Fi network in use before the hotspot took over, else the one connected now. */
    public int getActiveNetworkId() {
        return savedNetworkId != -1 ? savedNetworkId : getConnectedNetworkId();
    }

    /** Enables the saved Wi-Fi networks again (joining a peer disables the others) and reconnects. */
    public void restoreNetwork() {
        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
        if (networks != null) {
            for (WifiConfiguration network : networks) {
                wifiManager.enableNetwork(network.networkId, false);
            }
        }
        wifiManager.reconnect();
    }

    /** Puts back the user's hotspot configuration that the app's own replaced. */
    public void cleanUp() {
        if (userConfig != null) {
            setConfiguration(userConfig);
            userConfig = null;
        }
    }

    /** The update check (a download) runs over Wi-Fi only. */
    public boolean isUpdateCheckEnabled() {
        return isWifiConnected();
    }
}
