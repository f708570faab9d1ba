/*
 * A background loop that takes entries from the MessageQueueManager queue and writes them through
 * HistoryManager. Entries with flags 0 are inserted and entries with flags 1 are updated. The loop
 * ends when running is true at the loop check or when an entry with size -100 arrives.
 */
package com.dranelio.messenger.media;

import android.content.ContentValues;
import android.content.Context;

import com.dranelio.provider.HistoryManager;
import com.dranelio.util2.FileEntry;

class MessageWriterThread extends Thread {

    Context context;
    final MessageQueueManager manager;
    boolean running;

    MessageWriterThread(MessageQueueManager manager) {
        running = false;
        this.manager = manager;
    }

    public void run() {
        while (!running) {
            // Blocks here until an entry is queued.
            FileEntry fileEntry = MessageQueueHolder.instance.takeNext();
            // an entry with id -100 is the stop signal
            if (fileEntry != null && fileEntry.size == -100L)
                break;

            ContentValues values = this.manager.toContentValues(fileEntry);

            if (fileEntry.flags == 0)
                fileEntry.size = HistoryManager.getInstance().insertRecord(context, values);
            else if (fileEntry.flags == 1)
                HistoryManager.getInstance().updateRecordById(context, values, fileEntry.size);
        }
    }
}
