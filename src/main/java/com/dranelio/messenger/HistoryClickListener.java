/*
 * Click handler that asks the history fragment to show its popup menu anchored to the tapped view.
 */
package com.dranelio.messenger;

import android.view.View;

class HistoryClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    HistoryClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.showPopupMenu(view);
    }
}
