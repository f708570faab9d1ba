/*
 * Receives the entry bound to a row when its action button is tapped.
 */
package com.dranelio.messenger.history;

import com.dranelio.util2.FileEntry;

public interface ItemActionListener {
    void onItemClick(FileEntry fileInfo);
}
