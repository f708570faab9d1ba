/*
 * Background half of a video load: it runs loadVideos on the executor thread into a new list and
 * posts the code and list to the loader's handler. It checks no context itself, because loadVideos
 * returns RESULT_NULL without one.
 */
package com.dranelio.messenger.media2;

import com.dranelio.messenger.model.VideoPayload;

import java.util.ArrayList;
import java.util.List;

class VideoLoadTask implements Runnable {

    final VideoLoader loader;

    VideoLoadTask(VideoLoader loader) {
        this.loader = loader;
    }

    public void run() {
        final List<VideoPayload> items = new ArrayList<VideoPayload>();

        ResultCode resultCode = loader.loadVideos(items);
        loader.handler.post(new VideoResultTask(this, resultCode, items));
    }
}
