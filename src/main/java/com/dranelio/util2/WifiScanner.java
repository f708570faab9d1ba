/*
 * Starts and stops repeated Wi-Fi scans: startScan enables Wi-Fi if it is off, clears stopped and
 * starts a new ScanLoop thread that polls that flag, while stopScan sets it.
 */
package com.dranelio.util2;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

public class WifiScanner {

    OnBatchReadyListener listener;
    WifiManager wifiManager;

    /**
     * new Handler() binds to the constructing thread's Looper, so the listener runs on that
     * thread, and that thread must have a Looper.
     */
    Handler handler = new Handler();
    boolean stopped = false;
    private int scanInterval;

    public WifiScanner(Context context) {

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        setScanInterval(30);
        stopped = false;
    }

    public int getScanInterval() {
        return scanInterval;
    }

    public void setScanInterval(int scanInterval) {
        this.scanInterval = scanInterval;
    }

    public void setListener(OnBatchReadyListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        if(!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        stopped = false;
        new Thread(new ScanLoop(this)).start();
    }

    public void stopScan() {
        stopped = true;
    }
}
