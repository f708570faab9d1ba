/*
 * Carries one request onto HistoryManager's worker thread and, when run, calls the manager method
 * that matches its TransferType. For TYPE_TOBE_SEND, the manager's sending flag is set before
 * queuePendingItems runs. A type not listed here does nothing.
 */
package com.dranelio.messenger;

import android.content.Context;
import android.os.Handler;

import com.dranelio.util2.Logger;

class HistoryTask implements Runnable {
    final HistoryManager manager;
    final TransferType type;
    final Context context;
    final String payload;
    final String address;
    final Handler handler;

    HistoryTask(HistoryManager manager, TransferType type, Context context, String payload, String address, Handler handler) {
        this.manager = manager;
        this.type = type;
        this.context = context;
        this.payload = payload;
        this.address = address;
        this.handler = handler;
    }

    @Override
    public void run() {
        // address and handler are used only by this export branch; TYPE_SEND exports to all peers
        // without a completion message.
        if (this.type == TransferType.TYPE_EXPORT) {
            this.manager.exportItemsAndNotify(this.context, this.payload, this.address, this.handler);
        } else if (this.type == TransferType.TYPE_TOBE_SEND) {
            this.manager.sending = true;
            this.manager.queuePendingItems(this.context, this.payload);
        } else if (this.type == TransferType.TYPE_SEND) {
            Logger.info("history_manager", "SEND_TYPE send");
            this.manager.exportItems(this.context, this.payload);
        } else if (this.type == TransferType.TYPE_DATABASE) {
            this.manager.loadHistory(this.context);
        } else if (this.type == TransferType.TYPE_RECEIVE) {
            this.manager.receiveItems(this.context, this.payload);
        }
    }
}
