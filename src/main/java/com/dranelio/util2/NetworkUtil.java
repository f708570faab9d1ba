package com.dranelio.util2;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * This device's addresses on Wi-Fi or on its own hotspot, and the hotspot it has joined. Every
 * method returns "" when the address is not known. Peers build every address of the protocol from
 * these values (the "ip" and "ip_addr" they are sent), always with port 6789.
 * <p>
 * Address setting: the system property {@value #IP_PROPERTY} (for example
 * {@code -Ddranelio.ip=127.0.0.2}, or {@code System.setProperty} in a test) is this device's own
 * address in place of the Wi-Fi or hotspot one, so that a run or a test talks to this machine
 * (127.0.0.x). The hotspot a client has joined is then its x.y.z.1 (127.0.0.1). Unset, nothing
 * changes.
 */
public class NetworkUtil {
    /** The system property that sets this device's own address (see above). */
    public static final String IP_PROPERTY = "dranelio.ip";

    /**
     * The system property that points the app's outside servers (ranking, recommendations, update
     * check: hosts under {@code .example}) at one address, e.g. {@code -Ddranelio.servers=127.0.0.1:8765}:
     * {@code http://<host>/<path>} is then asked as {@code http://<address>/<host>/<path>}, where the
     * replacements in stubs/ answer. Unset, the URLs are used as written.
     */
    public static final String SERVERS_PROPERTY = "dranelio.servers";

    /** The URL itself, or its stand-in address set by {@link #SERVERS_PROPERTY}. */
    public static String serverUrl(String url) {
        String servers = System.getProperty(SERVERS_PROPERTY);
        return TextUtils.isEmpty(servers) ? url : url.replaceFirst("^http://", "http://" + servers + "/");
    }

    /** The address set by {@link #IP_PROPERTY}, or null when it is unset. */
    public static String getIpOverride() {
        String ip = System.getProperty(IP_PROPERTY);
        return TextUtils.isEmpty(ip) ? null : ip;
    }

    /** This device's IPv4 address: on the Wi-Fi it has joined, else on its own hotspot. */
    public static String getIpAddress(Context context) {
        String ip = getIpOverride();
        if (ip != null) {
            return ip;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && info.getIpAddress() != 0) {
            int i = info.getIpAddress();
            return (i & 0xff) + "." + (i >> 8 & 0xff) + "." + (i >> 16 & 0xff) + "." + (i >>> 24);
        }
        return getApIp(context);
    }

    public static String getLocalIp(Context context) {
        return getIpAddress(context);
    }

    public static String getLocalIpAddress(Context context) {
        return getIpAddress(context);
    }

    /** This device's address on its own hotspot; "" while the hotspot is off. */
    public static String getApIp(Context context) {
        if (!new HotSpotManager(context).isWifiApEnabled()) {
            return "";
        }
        String ip = getIpOverride();
        if (ip != null) {
            return ip;
        }
        try {
            // The hotspot runs on the Wi-Fi chip's interface (wlan0, ap0, swlan0...).
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (name.startsWith("wlan") || name.startsWith("ap") || name.startsWith("swlan")) {
                    for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                        if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            Logger.error("NetworkUtil", "getApIp " + e);
        }
        return "";
    }

    /** The address of the hotspot that a client with address clientIp has joined: its network's .1. */
    public static String getApIp(String clientIp) {
        return clientIp.substring(0, clientIp.lastIndexOf('.') + 1) + "1";
    }

    /** The name of this device's hotspot while it runs, else of the Wi-Fi it has joined. */
    public static String getCurrentSsid(Context context) {
        HotSpotManager hotSpotManager = new HotSpotManager(context);
        return hotSpotManager.isWifiApEnabled() ? hotSpotManager.getApName() : hotSpotManager.getConnectedSsid();
    }
}
