/*
 * Background thread started by SmsTransfer.startImport. It prepares a Looper for itself and then
 * runs importCsv on the stored path.
 */
package com.dranelio.backup;

import android.os.Looper;

class ImportThread2 extends Thread {
    public String path;
    final SmsTransfer notifier;

    public ImportThread2(SmsTransfer notifier, String name) {
        super();
        this.notifier = notifier;
        this.path = name;
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        notifier.importCsv(path);
    }
}
