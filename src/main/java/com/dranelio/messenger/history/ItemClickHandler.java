/*
 * Sends the row's entry, as bound at tap time, to its listener; with no listener the tap is
 * ignored.
 */
package com.dranelio.messenger.history;

import android.view.View;

class ItemClickHandler implements View.OnClickListener {
    final HistoryItemView owner;

    ItemClickHandler(HistoryItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickListener != null) {
            owner.clickListener.onItemClick(owner.info);
        }
    }
}
