/*
 * Runs one worker that drains the shared waiting list of the DownloadManager it is given, one
 * FileEntry at a time, and exits once that list is empty. Each task is moved into the pending list
 * while it is handled. The worker checks whether the task may be downloaded, picks a download
 * method and records the outcome in the entry's priority. It saves the entry through
 * MessageQueueManager and then drops it from the pending list. Before the thread ends it lowers
 * the manager's worker count under the manager's own lock.
 */
package com.dranelio.messenger.download;

import com.dranelio.DranelioApplication;
import com.dranelio.messenger.media.MessageQueueManager;
import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.util2.FileEntry;
import com.dranelio.util2.Logger;

import java.util.List;

/**
 * Worker thread that downloads the queued files; it exits as soon as no
 * request is left to download.
 */
class DownloadThread extends Thread {

    final DownloadManager payload;

    DownloadThread(DownloadManager payload) {
        this.payload = payload;
    }

    public void run() {
        System.out.println("mContext:" + payload.context);
        while (true) {
            // pick one task from list
            final FileEntry task;
            // The take-and-record step holds the waiting-list lock and then the pending-list lock,
            // so a task is never in neither list while another thread looks at them.
            synchronized (payload.waitingList) {
                if (payload.waitingList.size() > 0) {
                    task = payload.waitingList.remove(0);
                    // record the task in queue
                    synchronized (payload.pendingList) {
                        payload.pendingList.add(task);
                    }
                } else {
                    // An empty list ends the loop, so a worker started with nothing queued
                    // finishes at once.
                    break;
                }
            }
            Logger.info("down_manager", "I am download one");

            boolean download = false;
            if (payload.context != null && task != null) {
                // A task may be downloaded when some TransferInfo has a category equal to the
                // task's version; if that entry's id differs from task.name, the id is overwritten
                // with task.name.
                List<TransferInfo> infos = ((DranelioApplication) payload.context).items;
                if (infos != null) {
                    for (TransferInfo info : infos) {
                        if (task.version != null) {
                            if (task.version.equals(info.getCategory())) {
                                String ip = task.name;
                                if (ip != null && !ip.equals(info.getId())) {
                                    Logger.info("down_manager", "file from ip = " + ip);
                                    Logger.info("down_manager", "I have haved ip is " + info.getId());
                                    info.setId(task.name);
                                }
                                download = true;
                                break;
                            }
                        }
                    }
                }               
                // Hidden tasks are downloaded even with no matching TransferInfo.
                if (task.hidden) {
                    download = true;
                }
                
                Logger.info("down_manager", "I can download this file " + download);
                // Start time is stored in totalBytes and end time in speed; HistoryItemView shows
                // speed minus totalBytes as the elapsed time.
                task.totalBytes = System.currentTimeMillis();
                if (!download) {
                    task.priority = 3;
                } else {
                    task.priority = 1;
                    MessageQueueManager.getInstance().notifyAdded(task);
                    // do receive
                    final int resultInt;
                    // Dispatch order: a "folder" MIME type wins over hidden, and hidden entries
                    // load from a URL held in packageName.
                    if ("folder".equals(task.mimeType)) {
                        resultInt = payload.downloadFolder(task);
                    } else if (task.hidden) {
                        resultInt = payload.downloadFromUrl(task, task.packageName);
                    } else {
                        resultInt = payload.downloadSharedFile(task);
                    }
                    
                    Logger.info("down_manager", "-------download end-------="
                            + resultInt);

                    // A result of 1 sets priority 2. Every other result sets 3, and -2 also sets
                    // retryCount to 201.
                    if (resultInt == 1) {
                        task.priority = 2;
                    } else if (resultInt == -2) {
                        task.priority = 3;
                        task.retryCount = 201;
                    } else if (resultInt == -3) {
                        task.priority = 3;
                    } else {
                        task.priority = 3;
                    }
                }
                task.speed = System.currentTimeMillis();
                task.flags = 1;
                MessageQueueManager.getInstance().saveItem(task);
                synchronized (payload.pendingList) {
                    payload.pendingList.remove(task);
                }
            }
        }
        // update worker count
        synchronized (payload) {
            payload.workerCount--;
        }
    }
}
