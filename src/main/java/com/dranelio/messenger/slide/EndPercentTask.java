/*
 * Runnable that sends the end-of-swipe request to one URL. Afterwards, if the layout sits on page
 * 0, it broadcasts the finish action that ImageShow registers for, and that closes the activity.
 */
package com.dranelio.messenger.slide;

import android.content.Intent;

import com.dranelio.util2.HttpHelper;

class EndPercentTask implements Runnable {
    final ImageScrollLayout layout;
    final String url;

    EndPercentTask(ImageScrollLayout scrollLayout, String url) {
        this.layout = scrollLayout;
        this.url = url;
    }

    @Override
    public void run() {
        HttpHelper.request(url);
        if (layout.getCurrentScreen() == 0) {
            Intent finishIntent = new Intent("cn.andoumiao.action.FINISH_ME");
            layout.context.sendBroadcast(finishIntent);
        }
    }
}
