/*
 * Runnable that, when the history prompt's state is 0, sends the external request (0, "phone")
 * through the activity and, if the messenger manager reports a connection, clears every entry from
 * the shared TransferList.
 */
package com.dranelio.activity;

import com.dranelio.messenger.download.TransferList;

class ConnectStateCheckRunnable implements Runnable {

    final ConnectMainActivity activity;

    ConnectStateCheckRunnable(ConnectMainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.historyPrompt.getState() == 0) {
            activity.sendExternalRequest(0, "phone");
            if (activity.messengerManager.isConnected()) {
                TransferList.getInstance().clearAll();
            }
        }
    }
}
