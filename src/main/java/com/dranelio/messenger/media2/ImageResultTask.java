/*
 * Runs on the loader's handler and maps an ImageResult to at most one callback call. A failed
 * query passes null for both lists, while success or an empty result passes the items and folder
 * entries. RESULT_SAME makes no call, so the receiver keeps what it had. Nothing happens while no
 * callback is set.
 */
package com.dranelio.messenger.media2;

import com.dranelio.messenger.model.ImagePayload;
import com.dranelio.messenger.model.PayloadInfo;

import java.util.List;

class ImageResultTask implements Runnable {

    final ImageLoadTask task;
    final ImageResult result;
    final List<ImagePayload> items;
    final List<PayloadInfo> folders;

    ImageResultTask(ImageLoadTask task, ImageResult result, List<ImagePayload> items, List<PayloadInfo> folders) {
        this.task = task;
        this.result = result;
        this.items = items;
        this.folders = folders;
    }

    public void run() {
        if (task.owner.callback != null) {
            switch (result) {
                case RESULT_NULL: {
                    task.owner.callback.onImagesLoaded(null, null);
                    break;
                }
                case RESULT_SUCCESS:
                case RESULT_0: {
                    task.owner.callback.onImagesLoaded(items, folders);
                    break;
                }
            }
        }
    }
}
