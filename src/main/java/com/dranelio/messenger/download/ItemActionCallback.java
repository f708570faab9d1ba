/*
 * Receives the entry whose action button was clicked in a history row.
 */
package com.dranelio.messenger.download;

import com.dranelio.util2.FileEntry;

public interface ItemActionCallback {
    public void onItemAction(FileEntry info);
}
