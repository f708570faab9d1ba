/*
 * Imports contacts from path through the activity's content resolver, then hands the fragment's UI
 * handler a history-removal runnable followed by message 4 with the result.
 */
package com.dranelio.messenger;

import android.os.Looper;

import com.dranelio.backup.ContactsImporter;

class ThumbnailThread extends Thread {

    final ProgressFragment    fragment;
    final String          path;
    final long            timestamp;

    ThumbnailThread(ProgressFragment progressFragment, String path, long currentTimeMillis) {
        this.fragment = progressFragment;
        this.path = path;
        this.timestamp = currentTimeMillis;
    }

    @Override
    public void run() {
        Looper.prepare();
        final String resultPath = ContactsImporter.importContacts(fragment.getActivity().getContentResolver(), path, fragment.uiHandler);

        // Both go to the same handler in order, so the history entry is gone before message 4 is
        // handled.
        fragment.uiHandler.post(new ThumbnailDoneRunnable(this));
        // message 4 carries the import result
        fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(4, resultPath));
    }
}
