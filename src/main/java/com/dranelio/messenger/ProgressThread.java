/*
 * Worker thread that reports progress to the given handler as a Message carrying the value in
 * arg1; its run reports 100 at once.
 */
package com.dranelio.messenger;

import android.os.Handler;
import android.os.Message;

class ProgressThread extends Thread {
    final SplashActivity activity;
    private Handler handler;

    public ProgressThread(SplashActivity paramSplashActivity, Handler paramHandler) {
        this.activity = paramSplashActivity;
        this.handler = paramHandler;
    }

    public void sendProgress(int paramInt) {
        // obtainMessage takes a pooled Message already targeted at this handler, so sendMessage
        // needs no further setup.
        Message localMessage = this.handler.obtainMessage();
        localMessage.arg1 = paramInt;
        this.handler.sendMessage(localMessage);
    }

    @Override
    public void run() {
        sendProgress(100);
    }
}
