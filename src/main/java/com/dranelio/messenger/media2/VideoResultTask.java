/*
 * Runs on the loader's handler and passes a video load outcome to the ListCallback through accept.
 * It sends null on a failed query and the list on success or an empty result. It makes no call for
 * RESULT_SAME or when no callback is set.
 */
package com.dranelio.messenger.media2;

import com.dranelio.messenger.model.VideoPayload;

import java.util.List;

class VideoResultTask implements Runnable {

    final VideoLoadTask task;
    final ResultCode result;
    final List<VideoPayload> items;

    VideoResultTask(VideoLoadTask task, ResultCode result, List<VideoPayload> items) {
        this.task = task;
        this.result = result;
        this.items = items;
    }

    public void run() {
        if (task.loader.callback != null) {
            switch (result) {
                case RESULT_NULL: {
                    task.loader.callback.accept(null);
                    break;
                }
                case RESULT_SUCCESS:
                case RESULT_0: {
                    task.loader.callback.accept(items);
                    break;
                }
            }
        }
    }
}
