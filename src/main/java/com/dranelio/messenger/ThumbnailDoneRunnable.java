/*
 * Removes the fragment's history entry keyed by the thread's timestamp; ThumbnailThread posts it
 * to the UI handler.
 */
package com.dranelio.messenger;

class ThumbnailDoneRunnable implements Runnable {

    final ThumbnailThread thread;

    ThumbnailDoneRunnable(ThumbnailThread thumbnailThread)
    {
        this.thread = thumbnailThread;
    }

    @Override
    public void run() {
        thread.fragment.removeHistoryItem(thread.timestamp);
    }
}
