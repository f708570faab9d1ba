package com.dranelio.connectphone.errors;

import android.text.TextUtils;

/**
 * A friend's hotspot found by a scan. Its SSID is a three-letter group prefix (GMA, GMX, GMF)
 * followed by the friend's name; a secured hotspot asks for a password before it is joined.
 */
public class PhoneEndpoint {
    final String ssid;
    final String bssid;
    final String capabilities;

    public PhoneEndpoint(String ssid, String bssid, String capabilities) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.capabilities = capabilities == null ? "" : capabilities;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    /** The friend's name, shown under its button. */
    public String getName() {
        return ssid.length() > 3 ? ssid.substring(3).replace('_', ' ') : ssid;
    }

    /** A badge for hotspots of phones without the app (GMF); empty for the app's own. */
    public String getType() {
        return ssid.startsWith("GMF") ? "GMF" : "";
    }

    public boolean isClickable() {
        return !TextUtils.isEmpty(bssid);
    }

    /** The security of a secured hotspot, empty for an open one (joined without a password). */
    public String getPassword() {
        return capabilities.contains("WPA") || capabilities.contains("WEP") ? capabilities : "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhoneEndpoint && TextUtils.equals(bssid, ((PhoneEndpoint) o).bssid);
    }

    @Override
    public int hashCode() {
        return bssid == null ? 0 : bssid.hashCode();
    }
}
