package com.dranelio.util2;

class ScanResultNotifier implements Runnable {

    final ScanLoop parent;
    final int index;

    ScanResultNotifier(ScanLoop pt) {
        parent = pt;
        index = pt.index;
    }

    @Override
    public void run() {
        // The index is taken when this is created, not when it runs. With no listener, the batch is
        // dropped.
        if (parent.outer.listener != null) {
            parent.outer.listener.onBatchReady(parent.outer.wifiManager.getScanResults(), index);
        }
    }
}
