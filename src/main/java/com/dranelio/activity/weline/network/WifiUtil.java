package com.dranelio.activity.weline.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dranelio.util2.NetworkUtil;

/**
 * The network state the connect screens show, and the address the browser is given. Addresses
 * come from {@link NetworkUtil}: "" while none is known.
 */
public class WifiUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetAvailable(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifiEnabled(Context context) {
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
	}

	public static String getIpAddress(Context context) {
		return NetworkUtil.getIpAddress(context);
	}

	public static String getHostAddress(Context context) {
		return getIpAddress(context);
	}

	/** The name of the Wi-Fi network joined, without the quotes Android puts around it. */
	public static String getSsid(WifiManager wifiManager) {
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || "<unknown ssid>".equals(ssid)) {
			return "";
		}
		return ssid.replace("\"", "");
	}

	public static String getWifiName(WifiManager wifiManager) {
		return getSsid(wifiManager);
	}
}
