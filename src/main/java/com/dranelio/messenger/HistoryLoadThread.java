/*
 * Worker thread that imports contacts from a file path through ContactsImporter. Afterwards, on
 * the fragment's handler, it deletes the record with the given id and sends message 4 carrying the
 * path the importer returned.
 */
package com.dranelio.messenger;

import android.os.Looper;

import com.dranelio.backup.ContactsImporter;

class HistoryLoadThread extends Thread {
    final HistoryFragment fragment;
    final String path;
    final long id;

    HistoryLoadThread(HistoryFragment fragment, String path, long id) {
        this.fragment = fragment;
        this.path = path;
        this.id = id;
    }

    public void run() {
        Looper.prepare();
        String filepath = ContactsImporter.importContacts(fragment.getActivity().getContentResolver(), path, fragment.handler);
        // Both are queued on the same handler, post first, so the record is deleted before message
        // 4 is handled.
        fragment.handler.post(new HistoryLoadCallback(this));
        fragment.handler.sendMessage(fragment.handler.obtainMessage(4, filepath));
    }
}
