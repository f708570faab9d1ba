package com.dranelio.util2;

class ScanResultNotifier implements Runnable {

    final ScanLoop parent;

    ScanResultNotifier(ScanLoop pt) {
        parent = pt;
    }

    @Override
    public void run() {
        // The index is read when this runs, not when it was posted. With no listener, the batch is
        // dropped.
        if (parent.outer.listener != null) {
            parent.outer.listener.onBatchReady(parent.outer.wifiManager.getScanResults(), parent.index);
        }
    }
}
