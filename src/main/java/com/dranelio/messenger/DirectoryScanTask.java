/*
 * Runnable that refills the SDCardCateFragment's category lists and signals the fragment when they
 * are ready. It clears the lists and fills them from queryMediaStore on API 11 or later, or from
 * scanDirectory on the given directory on older releases. It then sorts the docs, ebooks,
 * archives, apps and bigFiles lists and sends message 1 to the fragment's handler. Nothing happens
 * when the directory is hidden.
 */
package com.dranelio.messenger;

import android.os.Build;
import android.os.Message;

import com.dranelio.util2.Logger;

import java.io.File;

public class DirectoryScanTask implements Runnable {
    private File directory;
    final SDCardCateFragment fragment;

    public DirectoryScanTask(SDCardCateFragment fragment, String directoryPath)
    {
        this.fragment = fragment;
        directory = null;
        directory = new File(directoryPath);
    }

    @Override
    public void run() {
        if(directory!=null) {
            if(!directory.isHidden()){
                fragment.clearLists();
                Logger.info("sdcard_share", "start=" + System.currentTimeMillis());
                // This uses the same API 11 cutoff as FileListAdapter.queryMediaId, which queries
                // the MediaStore.Files table only from that level.
                if(Build.VERSION.SDK_INT >= 11){
                    fragment.queryMediaStore();
                }else{
                    fragment.scanDirectory(directory);
                }
                fragment.sortItems(fragment.docs);
                fragment.sortItems(fragment.ebooks);
                fragment.sortItems(fragment.archives);
                fragment.sortItems(fragment.apps);
                fragment.sortItems(fragment.bigFiles);
                Logger.info("sdcard_share", "end=" + System.currentTimeMillis());
                Logger.info("sdcard_share", new StringBuilder().append("---txt:").append(fragment.ebooks.size()).append("---rar:").append(fragment.archives.size()).append("---apk:").append(fragment.apps.size()).append("---vdo:").toString());
                // The handler gets what == 1 only after every list is filled and sorted, so its
                // code can read them at once. The message is handled on the handler's own thread,
                // not on this worker.
                Message msg=new Message();
                msg.what=1;
                fragment.handler.sendMessage(msg);
            }
        }
    }
}
