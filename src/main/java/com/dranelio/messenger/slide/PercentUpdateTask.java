/*
 * Runnable that sends one percent update to a peer URL. It is queued on ImageScrollLayout's single
 * worker thread, so updates leave in order.
 */
package com.dranelio.messenger.slide;

import com.dranelio.util2.HttpHelper;

class PercentUpdateTask implements Runnable {
    final ImageScrollLayout layout;
    final String url;

    PercentUpdateTask(ImageScrollLayout scrollLayout, String url) {
        this.layout = scrollLayout;
        this.url = url;
    }

    @Override
    public void run() {
        HttpHelper.request(url);
    }
}
