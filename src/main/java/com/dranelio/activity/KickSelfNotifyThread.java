/*
 * Background thread that sends one HTTP request to a caller-built serverPath and logs the reply.
 * An IllegalArgumentException from the request is logged, and nothing is posted back to the
 * activity.
 */
package com.dranelio.activity;

import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;

class KickSelfNotifyThread extends Thread {

    private static final String TAG = "connect_friend";

    final ConnectMainActivity activity;
    final String serverPath;

    KickSelfNotifyThread(ConnectMainActivity activity, String serverPath) {
        this.activity = activity;
        this.serverPath = serverPath;
    }

    public void run() {
        try {
            Logger.debug(TAG, "kick someone notify myself,serverPath=" + serverPath);
            String re = HttpHelper.sendRequest(serverPath);
            Logger.debug(TAG, "---i am post my (ip) to AP webserver,re=" + re);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "---e=" + e);
        }
    }
}
