/*
 * Has the activity build the user's info as JSON and posts it, from this thread, to the peer's
 * share endpoint on port 6789. If the JSON cannot be built, the error is logged and nothing is
 * sent.
 */
package com.dranelio.activity;

import org.json.JSONException;

import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;

class ShareSendThread extends Thread {
    final ConnectMainActivity activity;
    final String ip;

    ShareSendThread(ConnectMainActivity activity, String ip) {
        super();
        this.activity = activity;
        this.ip = ip;
    }

    public void run() {
        try {
            String json = activity.buildUserInfoJson();
            String url = "http://" + ip + ":6789/waiter/shareSomethingOnMessage";
            HttpHelper.post(url, json);
        } catch (JSONException e) {
            Logger.error("connect_friend", "when get MagicJson,throws JSONException " + e);
        }
    }
}
