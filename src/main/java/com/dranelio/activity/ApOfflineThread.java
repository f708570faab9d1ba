/*
 * Background thread that sends one HTTP request to the caller-built serverPath, logs the reply,
 * and then posts message code 0 to the activity's main handler.
 */
package com.dranelio.activity;

import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;

class ApOfflineThread extends Thread {

    private static final String TAG = "connect_friend";

    final ConnectMainActivity activity;
    final String serverPath;

    ApOfflineThread(ConnectMainActivity activity, String serverPath) {
        this.activity = activity;
        this.serverPath = serverPath;
    }

    public void run() {
        try {
            Logger.debug(TAG, "offlineAp,serverPath=" + serverPath);
            String result = HttpHelper.sendRequest(serverPath);
            Logger.debug(TAG, "---i am post my (ip) to AP webserver,re=" + result);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "---e=" + e);
        } finally {
            // Inside finally, so the handler gets code 0 even when the request throws.
            activity.mainHandler.sendEmptyMessage(0);
        }
    }
}
