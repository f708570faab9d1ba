/*
 * Runs app scans for MediaScanner on its executor: each pass clears the running flag and calls
 * scanApps, so a request made during a scan leads to another pass.
 */
package com.dranelio.activity.weline.service;

import java.util.concurrent.atomic.AtomicBoolean;

class AppScanRunnable implements Runnable{
    final MediaScanner scanner;
    AtomicBoolean running;
    AppScanRunnable(MediaScanner scanner) {
        this.scanner = scanner;
        this.running = new AtomicBoolean(false);
    }
    public void run() {
        while (running.compareAndSet(true, false)) {
            scanner.scanApps();
        }
    }
}
