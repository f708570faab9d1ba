/*
 * Background thread that tells every peer in the activity's online-friends list to go offline,
 * sending each one an HTTP request on port 6789 with the peer's id as the host. It first empties
 * the shared ApClientMonitor client list. When it finishes, it posts message code 2 to the
 * activity's main handler, whether or not the requests succeeded.
 */
package com.dranelio.activity;

import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.apnet.ApClientMonitor;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ApOfflineAllThread extends Thread {

    private static final String TAG = "connect_friend";

    final ConnectMainActivity activity;

    ApOfflineAllThread(ConnectMainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            ApClientMonitor.clients.clear();

            List list = new ArrayList();
            // Iterates over a copy, so other threads changing onlineFriends mid-loop do not
            // disturb this loop.
            list.addAll(activity.onlineFriends);

            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                TransferInfo info = (TransferInfo) iterator.next();
                // allclientIP carries the literal text NULL rather than an address list.
                String serverPath = "http://" + info.getId() + ":6789/waiter/waitingAllIPOnWifi?allclientIP=" + "NULL";
                Logger.debug(TAG, "apOffline,serverPath=" + serverPath);
                String result = HttpHelper.sendRequest(serverPath);
                Logger.debug(TAG, "---i am AP , I want to offline ,so post serverPath re = " + result);
            }
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "---e=" + e);
        } finally {
            // Inside finally, so code 2 reaches the handler even when the loop exits early with an
            // exception.
            activity.mainHandler.sendEmptyMessage(2);
        }
    }
}
