/*
 * Click handler that switches the history fragment into or out of multi-select mode on each tap.
 */
package com.dranelio.messenger;

import android.view.View;

class HistoryToggleClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    HistoryToggleClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.toggleMultiSelect();
    }
}
