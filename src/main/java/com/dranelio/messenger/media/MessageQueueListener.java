/*
 * Callbacks from MessageQueueManager for a batch of two lists, a saved entry and a flush.
 */
package com.dranelio.messenger.media;

import com.dranelio.util2.FileEntry;

import java.util.List;

public interface MessageQueueListener
{
    void onBatchReady(List list1, List list2);

    void onItemSaved(FileEntry fileEntry);

    void onFlush();
}
