/*
 * Click handler that toggles select-all over the history fragment's list.
 */
package com.dranelio.messenger;

import android.view.View;

class HistoryRefreshClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    HistoryRefreshClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.toggleSelectAll();
    }
}
