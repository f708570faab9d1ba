/*
 * Receives each FileEntry that MessageQueueManager reports as added or removed, on the reporting
 * thread.
 */
package com.dranelio.messenger.media;

import com.dranelio.util2.FileEntry;

public interface MessageQueueObserver
{
    void onAdded(FileEntry fileEntry);

    void onRemoved(FileEntry fileEntry);
}
