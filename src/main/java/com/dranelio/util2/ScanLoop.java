/*
 * Runs the thread started by WifiScanner.startScan: each pass bumps index, requests a scan, sleeps
 * one second and, unless stopScan was called meanwhile, posts a ScanResultNotifier to the
 * scanner's handler.
 */
package com.dranelio.util2;

class ScanLoop implements Runnable {

    final WifiScanner outer;
    int index;

    ScanLoop(WifiScanner anOuter) {
        outer = anOuter;
        index = 0;
    }

    @Override
    public void run() {
        while (!outer.stopped) {

            index++;
            outer.wifiManager.startScan();
            //1 s
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Logger.debug("scan_work", "DoScan,index=" + index);
            if (outer.stopped) {
                break;
            } else {
                try {
                    outer.handler.post(new ScanResultNotifier(this));
                } catch (Exception e) {
                }
            }
        }
    }
}
