/*
 * Background thread that tells one peer it is being removed. It sends an HTTP request to port 6789
 * on the peer's id, with allclientIP set to NULL and status set to kick, and logs the reply.
 * Unlike the offline threads, it posts nothing to the main handler afterwards.
 */
package com.dranelio.activity;

import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;

class KickFriendThread extends Thread {

    private static final String TAG = "connect_friend";

    final ConnectMainActivity activity;
    final TransferInfo peer;

    KickFriendThread(ConnectMainActivity activity, TransferInfo peer) {
        this.activity = activity;
        this.peer = peer;
    }

    public void run() {

        try {

            String serverPath = "http://" + peer.getId() + ":6789/waiter/waitingAllIPOnWifi?allclientIP=" + "NULL" + "&status=kick";
            Logger.debug(TAG, "kick someone notify the friend,serverPath=" + serverPath);
            String re = HttpHelper.sendRequest(serverPath);
            Logger.debug(TAG, "---i am AP , I want to kick someone ,so post serverPath re = " + re);

        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "---e=" + e);
        }
    }
}
