/*
 * Queues FileEntry records for one background writer thread that stores them through
 * HistoryManager. enqueueList marks entries with flags 0 for insert and saveItem marks them with
 * flags 1 for update before putting them on pendingQueue. Both also report to TransferList and the
 * listener, and saveItem reports to observers too. start and stop control the writer, which blocks
 * in takeNext and maps each entry to columns with toContentValues. Callbacks run on the caller's
 * thread, and instances come from getInstance.
 */
package com.dranelio.messenger.media;

import android.content.ContentValues;
import android.content.Context;

import com.dranelio.messenger.download.TransferList;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.FileEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageQueueManager
{
    /**
     * An unbounded LinkedBlockingQueue, so put waits only if interrupted; an interrupted put drops
     * that entry.
     */
    LinkedBlockingQueue pendingQueue = new LinkedBlockingQueue();

    /**
     * Only one listener; setListener replaces it, and every use checks for null.
     */
    private MessageQueueListener listener;
    /**
     * Non-null between start and stop; start creates a thread only when this is null.
     */
    private MessageWriterThread writerThread;
    /**
     * Guarded by synchronising on the list itself.
     */
    private ArrayList observers = new ArrayList();

    MessageQueueManager()
    {
    }

    public static MessageQueueManager getInstance()
    {
        return MessageQueueHolder.instance;
    }

    private void dispatchAdded(FileEntry entry)
    {
        // Callbacks run inside the lock, so an observer must not add or remove observers from
        // within onAdded or onRemoved, or the iterator throws ConcurrentModificationException.
        synchronized (observers)
        {
            for (Iterator localIterator = observers.iterator(); localIterator.hasNext();)
            {
                MessageQueueObserver localObserver = (MessageQueueObserver)localIterator.next();
                localObserver.onAdded(entry);
            }
        }
    }

    private void dispatchRemoved(FileEntry paramList)
    {
        synchronized (observers)
        {
            for (Iterator localIterator = observers.iterator(); localIterator.hasNext();)
            {
                MessageQueueObserver localObserver = (MessageQueueObserver)localIterator.next();
                localObserver.onRemoved(paramList);
            }
        }
    }

    /**
     * A null list does nothing. TransferList gets the whole list first; then each priority 2 entry
     * is reported through onItemSaved, and every entry is reset to flags 0 so the writer inserts
     * it as a new record. Three entries with one at priority 2 give one onItemSaved and three
     * queued inserts.
     */
    public void enqueueList(int position, List paramList)
    {
        if (null != paramList)
        {
            TransferList.getInstance().onListLoaded(position, paramList);
            for (int i = 0; i < paramList.size(); i++)
            {
                FileEntry fileEntry = (FileEntry)paramList.get(i);
                if (fileEntry.priority == 2)
                    if (listener != null)
                        listener.onItemSaved(fileEntry);
                fileEntry.flags = 0;
                try
                {
                    pendingQueue.put(fileEntry);
                } catch (InterruptedException localInterruptedException)
                {
                    localInterruptedException.printStackTrace();
                }
            }
        }
    }

    /**
     * The context is kept on the thread for its HistoryManager calls; a second call before stop
     * does nothing.
     */
    public void start(Context paramContext)
    {
        if (null == this.writerThread)
        {
            this.writerThread = new MessageWriterThread(this);
            this.writerThread.context = paramContext;
            // false keeps the writer looping; stop sets it to true.
            this.writerThread.running = false;
            this.writerThread.start();
        }
    }

    /**
     * Wraps one entry as a list at position 0, so it takes the same path, including TransferList.
     */
    public void enqueue(FileEntry entry)
    {
        enqueueList(0, Arrays.asList(new FileEntry[] { entry }));
    }

    /**
     * Adding an observer that is already registered is ignored.
     */
    public void addObserver(MessageQueueObserver messageQueueObserver)
    {
        synchronized (observers)
        {
            if (!observers.contains(messageQueueObserver))
                observers.add(messageQueueObserver);
        }
    }

    public void setListener(MessageQueueListener messageQueueListener)
    {
        this.listener = messageQueueListener;
    }

    public void notifyBatch(List paramList1, List paramList2)
    {
        if (null != this.listener)
            this.listener.onBatchReady(paramList1, paramList2);
    }

    /**
     * Blocks until an entry is available and returns null if interrupted while waiting.
     */
    public FileEntry takeNext()
    {
        FileEntry fileEntry = null;
        try
        {
            fileEntry = (FileEntry)pendingQueue.take();
        } catch (InterruptedException localInterruptedException)
        {
            localInterruptedException.printStackTrace();
        }
        return fileEntry;
    }

    /**
     * Reaches observers only, not TransferList or the listener.
     */
    public void notifyRemoved(FileEntry fileEntry)
    {
        dispatchRemoved(fileEntry);
    }

    /**
     * Removing an observer that is not registered is ignored.
     */
    public void removeObserver(MessageQueueObserver observer)
    {
        synchronized (this.observers)
        {
            if (this.observers.contains(observer))
                this.observers.remove(observer);
        }
    }

    public void stop()
    {
        if (null != this.writerThread)
        {
            // Setting running to true ends the writer loop. The sentinel is still needed because
            // the writer may be blocked in take(). It is queued directly, so it does not reach
            // observers, TransferList or the listener.
            this.writerThread.running = true;
            // an entry with id -100 wakes the writer thread so it can exit
            FileEntry entry = new FileEntry();
            // The writer tests size against -100 to spot this entry.
            entry.size = -100L;
            entry.flags = 1;
            try
            {
                pendingQueue.put(entry);
            } catch (InterruptedException localInterruptedException)
            {
                localInterruptedException.printStackTrace();
            }
            // Clearing the field lets a later start create a new thread; the old one may still be
            // finishing its current record.
            this.writerThread = null;
        }
    }

    public void notifyAdded(FileEntry entry)
    {
        dispatchAdded(entry);
    }

    /**
     * No-op when no listener is set.
     */
    public void notifyFlush()
    {
        if (null != this.listener)
            this.listener.onFlush();
    }

    /**
     * flags 1 makes the writer update the record whose id is in size, which an earlier insert
     * stored there. Observers, TransferList and the listener are told in that order before the
     * entry is queued.
     */
    public void saveItem(FileEntry fileEntry)
    {
        fileEntry.flags = 1;
        notifyAdded(fileEntry);
        TransferList.getInstance().onItemUpdated(fileEntry);
        if (null != this.listener)
            this.listener.onItemSaved(fileEntry);
        try
        {
            pendingQueue.put(fileEntry);
        } catch (InterruptedException localInterruptedException)
        {
            localInterruptedException.printStackTrace();
        }
    }

    /**
     * Builds the stored row: thumbnail, url and path or title pass through encodeBase64, and
     * several columns are written with a constant empty string or 0.
     */
    public ContentValues toContentValues(FileEntry paramFileEntry)
    {
        ContentValues localContentValues = new ContentValues();
        // Packs progress and icon together, so progress 40 with icon "a" gives "(40){a}".
        String str = "(" + paramFileEntry.progress + "){" + paramFileEntry.icon + "}";

        localContentValues.put("p2_t1", AppUtils.encodeBase64(paramFileEntry.thumbnail));
        localContentValues.put("t1_t2", AppUtils.encodeBase64(paramFileEntry.url));
        localContentValues.put("c1_g4", paramFileEntry.mimeType);
        localContentValues.put("v2_c1", str);
        localContentValues.put("c1_s4", paramFileEntry.lastModified);
        localContentValues.put("t1_s1", paramFileEntry.createTime);
        localContentValues.put("d1_id3", paramFileEntry.version);
        localContentValues.put("m2_a4", "");
        localContentValues.put("d3", paramFileEntry.type);
        localContentValues.put("n4_t1", 0);
        // The same column holds path for type 0 and title for any other type.
        if (paramFileEntry.type == 0)
            localContentValues.put("n3_a4", AppUtils.encodeBase64(paramFileEntry.path));
        else
            localContentValues.put("n3_a4", AppUtils.encodeBase64(paramFileEntry.title));
        localContentValues.put("s3_t2", paramFileEntry.priority);
        localContentValues.put("t3_c2", "");
        localContentValues.put("d1_l8", 0);
        localContentValues.put("s1_pn2", paramFileEntry.tag);
        localContentValues.put("r2_pn5", paramFileEntry.source);
        localContentValues.put("d1_c2", paramFileEntry.totalBytes);
        localContentValues.put("d3_m2", paramFileEntry.speed);
        localContentValues.put("m2_d6", paramFileEntry.status);
        localContentValues.put("data2", paramFileEntry.target);
        localContentValues.put("data3", paramFileEntry.remark);
        return localContentValues;
    }
}
