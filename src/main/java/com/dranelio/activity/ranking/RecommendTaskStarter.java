/*
 * Starts a new RecommendTask on each call, passing an empty Integer array so that the Integer[]
 * cast in doInBackground succeeds.
 */
package com.dranelio.activity.ranking;

import android.content.Context;

public class RecommendTaskStarter {

    public static void start(Context context, RecommendListener listener) {
        new RecommendTask(context, listener).execute(new Integer[0]);
    }
}
