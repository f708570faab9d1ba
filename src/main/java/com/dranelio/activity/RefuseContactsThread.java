/*
 * Posts a fixed refusal string to the peer's namecard endpoint on port 6789 from its own thread;
 * any reply is ignored.
 */
package com.dranelio.activity;

import com.dranelio.util2.HttpHelper;

class RefuseContactsThread extends Thread {
    final ConnectMainActivity activity;
    final String ip;

    RefuseContactsThread(ConnectMainActivity activity, String ip) {
        super();
        this.activity = activity;
        this.ip = ip;
    }

    public void run() {
        HttpHelper.post("http://" + ip + ":6789/waiter/namecard", "refuse_get_my_contacts");
    }
}
