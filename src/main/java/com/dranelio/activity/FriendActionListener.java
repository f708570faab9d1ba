/*
 * Action-sheet handler for the friend dialog that is shown while the Wi-Fi AP is enabled. It turns
 * the tapped row into an activity call for the TransferInfo it holds. Row 0 connects by the
 * friend's id, row 1 sends files to the friend and row 2 closes the hotspot for them. Any other
 * index does nothing.
 */
package com.dranelio.activity;

import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.messenger.view.AndouDialog;

class FriendActionListener implements AndouDialog.OnActionSheetItemClick {
    final FriendItemClickListener listener;
    final TransferInfo backedInfo;

    FriendActionListener(final FriendItemClickListener outer, final TransferInfo transferinfo) {
        listener = outer;
        backedInfo = transferinfo;
    }

    @Override
    public void onItemClick(int matchIndex) {
        switch (matchIndex) {
            case 0: // '\0'
                listener.activity.connectToFriend(backedInfo.getId());
                break;

            case 1: // '\001'
                listener.activity.sendFilesToFriend(backedInfo);
                break;

            case 2: // '\002'
                listener.activity.closeHotspotForFriend(backedInfo);
                break;
        }
    }
}
