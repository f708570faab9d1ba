/*
 * Passes the owner's combined list, as it stands when the task runs, and the load flag to the
 * listener; with no listener set, the task does nothing.
 */
package com.dranelio.messenger.download;

class ListUpdateTask implements Runnable {
    final TransferList owner;
    final boolean changed;

    ListUpdateTask(TransferList owner, boolean changed) {
        this.owner = owner;
        this.changed = changed;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onListChanged(owner.allItems, changed);
        }
    }
}
