/*
 * A background thread sends one HTTP request to a URL, then messages the owning ImageShow's
 * handler, which finishes that activity.
 */
package com.dranelio.messenger.slide;

import com.dranelio.util2.HttpHelper;

class BackRequestThread extends Thread {
    final ImageShow show;
    final String url;

    BackRequestThread(ImageShow showimg, String s) {
        super();
        show = showimg;
        url = s;
    }

    @Override
    public void run() {
        HttpHelper.request(url);
        show.handler.sendEmptyMessage(0);
    }
}
