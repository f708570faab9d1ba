/*
 * Turns polled server responses into local broadcasts and manages the poll thread. start records
 * the URL, resets failCount and launches a PollWorker2 unless the current one is still running;
 * stop only flags that thread. dispatch parses a body as JSON and broadcasts one ChannelMessage
 * per request object. getBackoffMillis maps an attempt count to a delay from a fixed table.
 */
package com.dranelio.activity.weline.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranelio.util2.Logger;

import org.apache.http.protocol.HttpContext;

public class PollWorker {
    /**
     * Backoff steps in seconds; getBackoffMillis clamps its index into this table.
     */
    public static final int[] RETRY_INTERVALS = new int[]{1, 2, 3, 5, 8, 13, 21, 30};
    final String TAG = PollWorker.class.getSimpleName();
    PollWorker2 pollThread = null;
    String url = "";
    LocalBroadcastManager localBroadcast;
    HttpContext httpContext = null;
    Context context;
    int failCount = 0;

    public PollWorker(Context context, HttpContext httpContext) {
        this.httpContext = httpContext;
        this.context = context;
        this.localBroadcast = LocalBroadcastManager.getInstance(this.context);
    }

    /**
     * Clamps the attempt to 0..7 and converts to milliseconds: attempt 3 gives 5000, attempt 12
     * gives the 30000 cap, and a negative attempt gives 1000.
     */
    long getBackoffMillis(int attemptCount) {
        if (attemptCount > RETRY_INTERVALS.length - 1) {
            attemptCount = RETRY_INTERVALS.length - 1;
        }
        if (attemptCount < 0) {
            attemptCount = 0;
        }
        return (long) (RETRY_INTERVALS[attemptCount] * 1000);
    }

    private void sendMessage(ChannelMessage msg) {
        Intent i = new Intent("cn.beancloud.channel.services");
        i.putExtra("type", msg);
        this.localBroadcast.sendBroadcast(i);
    }

    /**
     * Array elements must be JSON strings, and each is parsed again as an object. An object body
     * is handled directly, and any other JSON value is dropped.
     */
    final void dispatch(String responseHtml) {
        Object message = JSON.parse(responseHtml);
        if (message instanceof JSONArray) {
            JSONArray array = (JSONArray) message;
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject((String) array.get(i));
                sendMessage(ServiceMessages.parseRequest(json));
            }
        }
        if (message instanceof JSONObject) {
            sendMessage(ServiceMessages.parseRequest((JSONObject) message));
        }
    }

    public void stop() {
        if (this.pollThread != null) {
            this.pollThread.setStopped(true);
        }
    }

    public void start(String url) {
        Logger.info(this.TAG, "PollWorker init");
        this.url = url;
        this.failCount = 0;

        // Repeated start calls while a thread runs only update url and failCount.
        if (this.pollThread == null || this.pollThread.isStopped()) {
            this.pollThread = new PollWorker2(this);
            this.pollThread.start();
        }
    }
}
