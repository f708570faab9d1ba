/*
 * Runs on the loader's handler and turns an AudioResult into at most one callback call. A failed
 * query delivers null, and success or an empty result delivers the list. RESULT_SAME makes no
 * call, so the receiver keeps what it had. Nothing is delivered while no callback is set.
 */
package com.dranelio.messenger.media2;

import com.dranelio.messenger.model.AudioPayload;

import java.util.List;

class AudioResultTask implements Runnable {

    final AudioLoadTask task;
    final AudioResult result;
    final List<AudioPayload> items;

    AudioResultTask(AudioLoadTask task, AudioResult result, List<AudioPayload> items) {
        this.task = task;
        this.result = result;
        this.items = items;
    }

    public void run() {
        if (task.loader.callback != null) {
            switch (result) {
                case RESULT_NULL: {
                    task.loader.callback.onAudioLoaded(null);
                    break;
                }
                case RESULT_SUCCESS:
                case RESULT_0: {
                    task.loader.callback.onAudioLoaded(items);
                    break;
                }
            }
        }
    }
}
