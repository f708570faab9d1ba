/*
 * Shared state for the media loaders: a single-thread executor that runs their queries one at a
 * time, a Handler bound to the thread that built the loader for delivering results, and
 * previousCount for row-count change detection.
 */
package com.dranelio.messenger.media2;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseMediaLoader {

    public ExecutorService executor;
    protected Context context;
    protected Handler handler;

    /**
     * -1 means no count has been recorded, so the first query is not reported as unchanged.
     */
    protected int previousCount = -1;

    public BaseMediaLoader(Context ctx) {
        executor = Executors.newSingleThreadExecutor();
        this.context = ctx.getApplicationContext();
        previousCount = -1;
        handler = new Handler();
    }
}
