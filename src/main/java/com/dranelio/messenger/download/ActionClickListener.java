package com.dranelio.messenger.download;

import android.view.View;

// forwards clicks on the action button to the item listener
class ActionClickListener implements View.OnClickListener {

    
    final HistoryItemView owner;
    
    ActionClickListener(HistoryItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // With no callback set, the click is ignored. The entry passed is the row's current info.
        if (owner.listener != null) {
            owner.listener.onItemAction(owner.info);
        }
    }
}
