/*
 * Action-sheet handler for the two-row friend dialog that is shown while the Wi-Fi AP is off. Row
 * 0 connects to the friend by id and row 1 sends files to them. Any other index does nothing.
 */
package com.dranelio.activity;

import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.messenger.view.AndouDialog;

class FriendActionListenerWithoutHotspot implements AndouDialog.OnActionSheetItemClick {
    final FriendItemClickListener listener;
    final TransferInfo backedInfo;

    FriendActionListenerWithoutHotspot(final FriendItemClickListener outer, final TransferInfo transferinfo) {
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
        }
    }
}
