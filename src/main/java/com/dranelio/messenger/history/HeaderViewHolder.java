/*
 * Caches a sticky header's label and, in count, the string resource id it shows.
 */
package com.dranelio.messenger.history;

import android.widget.TextView;

class HeaderViewHolder {
    TextView label;
    int count;
    final HistoryAdapter owner;

    HeaderViewHolder(HistoryAdapter owner) {
        this.owner = owner;
    }
}
