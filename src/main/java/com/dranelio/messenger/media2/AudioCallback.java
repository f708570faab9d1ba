/*
 * Receives loaded audio items; a null list signals a failed media query.
 */
package com.dranelio.messenger.media2;

import com.dranelio.messenger.model.AudioPayload;

import java.util.List;

public interface AudioCallback {

    public void onAudioLoaded(final List<AudioPayload> items);

}
