/*
 * Sends this device's verification message to a peer. The activity builds it from the local name
 * and seven include flags, and this thread posts it to the peer's namecard endpoint on port 6789.
 */
package com.dranelio.activity;

import com.dranelio.util2.HttpHelper;
import com.dranelio.util2.Logger;

class VerificationThread extends Thread {
    final ConnectMainActivity activity;
    final String localName;
    /**
     * The seven flags are fixed at construction and passed to buildVerificationJson in this same
     * order, so swapping two constructor arguments swaps those two choices.
     */
    final boolean includeContacts;
    final boolean includeSms;
    final boolean includeApps;
    final boolean includePhotos;
    final boolean includeAudios;
    final boolean includeVideos;
    final boolean includeCalls;
    final String targetIp;

    VerificationThread(ConnectMainActivity activity,
                       String localName,
                       boolean includeContacts,
                       boolean includeSms,
                       boolean includeApps,
                       boolean includePhotos,
                       boolean includeAudios,
                       boolean includeVideos,
                       boolean includeCalls,
                       String targetIp) {
        super();
        this.activity = activity;
        this.localName = localName;
        this.includeContacts = includeContacts;
        this.includeSms = includeSms;
        this.includeApps = includeApps;
        this.includePhotos = includePhotos;
        this.includeAudios = includeAudios;
        this.includeVideos = includeVideos;
        this.includeCalls = includeCalls;
        this.targetIp = targetIp;
    }

    public void run() {
        String msg = activity.buildVerificationJson(localName, includeContacts, includeSms,
                includeApps, includePhotos, includeAudios, includeVideos, includeCalls);
        // This is the same endpoint RefuseContactsThread posts to; only the body sent differs.
        String url = "http://" + targetIp + ":6789/waiter/namecard";
        // Logs the full URL, including the peer address, before posting.
        Logger.info("connect_friend", "sendMyVerification url is " + url);
        HttpHelper.post(url, msg);
    }
}
