package com.dranelio.image.util;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the app's background tasks: an AsyncTask, plus the thread factory that the loaders'
 * pools build their threads with.
 */
public abstract class ImageThreadFactory<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    /**
     * Numbers its threads, so a stack dump tells the loader threads apart.
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ImageThreadFactory #" + count.getAndIncrement());
        }
    };

    /**
     * A pool of at most the given number of threads. Idle threads end after a second, so a
     * worker or loader no longer used keeps none.
     */
    public static Executor newPool(int threads) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * Same as execute: the tasks run one after another on the shared serial executor.
     */
    public final AsyncTask<Params, Progress, Result> start(Params... params) {
        return execute(params);
    }

    /**
     * Runs the task on the given executor with no parameters.
     */
    public final AsyncTask<Params, Progress, Result> executeOn(Executor executor) {
        return executeOnExecutor(executor);
    }

    /**
     * Called by a task once its result has been delivered; nothing reads it.
     */
    protected void setFinished(boolean finished) {
    }
}
