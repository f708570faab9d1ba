/*
 * Hands one changed entry to the owner's listener, which is read when the task runs on the main
 * thread; with no listener set, the task does nothing.
 */
package com.dranelio.messenger.download;

import com.dranelio.util2.FileEntry;

class ItemUpdateTask implements Runnable {
    final TransferList owner;
    final FileEntry item;

    ItemUpdateTask(TransferList owner, FileEntry item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onItemChanged(item);
        }
    }
}
