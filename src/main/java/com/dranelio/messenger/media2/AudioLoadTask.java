/*
 * Background half of an audio load: it runs loadAudio on the executor thread into a fresh list,
 * then posts the result code and that list to the loader's handler.
 */
package com.dranelio.messenger.media2;

import com.dranelio.messenger.model.AudioPayload;

import java.util.ArrayList;
import java.util.List;

class AudioLoadTask implements Runnable {

    final AudioLoader loader;

    AudioLoadTask(AudioLoader loader) {
        this.loader = loader;
    }

    public void run() {
        // When the loader has no context, nothing is queried or posted.
        if (loader.context != null) {
            final List<AudioPayload> items = new ArrayList<AudioPayload>();

            AudioResult resultCode = loader.loadAudio(items);
            loader.handler.post(new AudioResultTask(this, resultCode, items));
        }
    }
}
