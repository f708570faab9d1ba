/*
 * Receives TransferList updates on the main thread; reload is true when a load held any type-1
 * entry.
 */
package com.dranelio.messenger.download;

import com.dranelio.util2.FileEntry;

import java.util.List;

public interface TransferListener {
    void onListChanged(List items, boolean reload);

    void onItemChanged(FileEntry item);
}
