package com.dranelio.activity.weline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.ServiceMessages;
import com.dranelio.util2.Logger;

/**
 * Maps connectivity broadcasts onto the fragment's state flags and screen switches; while the
 * hotspot is on, that state wins over any network info.
 */
class NetWorkChangeReceiver extends BroadcastReceiver {
	/**
	 * -1 means no network was seen, so the next connection of any type counts as a type change.
	 */
	int lastNetworkType = -1;
	final ConnectFragment fragment;

	NetWorkChangeReceiver(ConnectFragment connectFragment) {
		fragment = connectFragment;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Broadcasts are ignored entirely while the last tab is the dranelio fragment.
		if (fragment.mainActivity.lastTabFragment == fragment.mainActivity.dranelioFragment)
			return;
		final ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Logger.error(fragment.TAG, "NetWorkChangeReceiver isOpeningWifi =" + fragment.isOpeningWifi + "--isWifiApEnabled="
				+ fragment.wifiApHelper.isWifiApEnabled());
		if (fragment.wifiApHelper.isWifiApEnabled()) {
			// The hotspot replaces normal networking, so the type history is cleared and the
			// opening flag is set before refreshing.
			lastNetworkType = -1;
			fragment.isOpeningWifi = true;
			fragment.refreshState();
			return;
		}
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		Logger.error(fragment.TAG, "NetWorkChangeReceiver info =" + info);
		if (info == null || !info.isConnected()) {
			lastNetworkType = -1;
			fragment.isNetNotAvailable = true;
			Logger.error(fragment.TAG, "NetWorkChangeReceiver info2 =" + info + "--currentFragment="
					+ fragment.mainActivity.currentFragment + "--homeFragment=" + fragment.mainActivity.lastTabFragment);
			if (fragment.mainActivity.currentFragment == fragment.mainActivity.connectFragment) {
				Logger.error(fragment.TAG, "NetWorkChangeReceiver info2 =" + info + "--isOpeningWifi=" + fragment.isOpeningWifi);
				if (!fragment.isOpeningWifi) {
					fragment.refreshState();
				}
			} else if (fragment.mainActivity.lastTabFragment == fragment.mainActivity.welineMainFragment) {
				fragment.channelReceiver.send(new ChannelMessage(-1325400057,
						ServiceMessages.phoneDisconnectedMessage()));
				fragment.mainActivity.switchFragment(1048576);
			} else if (fragment.mainActivity.lastTabFragment == fragment.mainActivity.connectFragment) {
				fragment.mainActivity.switchFragment(1048576);
			} else {
				fragment.refreshState();
			}
		} else {
			int currentNetworkType = info.getType();
			// Runs on the first connection and on switches such as mobile to Wi-Fi; with the
			// weline tab last, peers get the disconnect message.
			if (currentNetworkType != lastNetworkType) {
				lastNetworkType = currentNetworkType;
				if (fragment.mainActivity.lastTabFragment == fragment.mainActivity.welineMainFragment) {
					fragment.channelReceiver.send(new ChannelMessage(-1325400057,
							ServiceMessages.phoneDisconnectedMessage()));
				}
			}
			switch (info.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				// Mobile subtypes are bucketed into 2G, 3G and 4G labels; anything not listed
				// becomes "unknown".
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					fragment.mainActivity.setDeviceType("3G");
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					fragment.mainActivity.setDeviceType("2G");
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					fragment.mainActivity.setDeviceType("4G");
					break;
				default:
					fragment.mainActivity.setDeviceType("unknown");
					break;
				}
				break;
			case ConnectivityManager.TYPE_WIFI:
				fragment.isWifiConnected = true;
				break;
			}
			fragment.isNetNotAvailable = false;
			// Left alone while an opening is in progress; the flags above are still updated.
			if (!fragment.isOpeningWifi)
				fragment.refreshState();
		}
	}

}
