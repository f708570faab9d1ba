package com.dranelio.messenger;

import android.widget.TextView;

/**
 * Holder for a sticky section header. sectionId is the first character code of the section letter.
 */
class AudioRowHolder {
    final MediaAudioFragment	fragment;
    long			sectionId;
    TextView		titleView;
    TextView		checkedView;

    AudioRowHolder(MediaAudioFragment fragment) {
        this.fragment = fragment;
    }
}
