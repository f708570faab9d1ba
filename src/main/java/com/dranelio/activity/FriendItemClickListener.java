/*
 * Handles a tap on a connected-friend item by opening an AndouDialog action sheet for that friend.
 * When the Wi-Fi AP is enabled, the sheet has three rows (connect, send files, turn off hotspot),
 * handled by FriendActionListener. Otherwise it has two rows (connect, send files), handled by
 * FriendActionListenerWithoutHotspot. The order of the icon and label arrays must match the
 * indices those listeners switch on.
 */
package com.dranelio.activity;

import com.dranelio.R;
import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.messenger.view.ConnectedFriendsItemView;
import com.dranelio.util2.Logger;

class FriendItemClickListener implements ConnectedFriendsItemView.ClickListener {
    final ConnectMainActivity activity;

    FriendItemClickListener(ConnectMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        // The tap is ignored when the list is empty or the index is at or past the item count.
        if (activity.connectedFriendsView.getItemCount() > 0 && index < activity.connectedFriendsView.getItemCount()) {
            TransferInfo backedInfo = activity.connectedFriendsView.getFriend(index);
            Logger.info("connect_friend", "index is "+index);
            // The AP state is read at tap time, so the number of rows follows the hotspot's
            // current state.
            if (activity.apHelper.isWifiApEnabled()) {
                (new AndouDialog(activity)).addText("").addIconItems(new int[]{
                                R.drawable.ic_connect_small, R.drawable.ic_send_small, R.drawable.ic_close_small
                        },
                        new String[]{
                                String.format(activity.getString(R.string.connect_friend_tip),
                                        new Object[]{
                                                backedInfo.getTitle()
                                        }), String.format(activity.getString(R.string.send_file_text),
                                new Object[]{
                                        backedInfo.getTitle()
                                }), String.format(activity.getString(R.string.hotspot_turn_off),
                                new Object[]{
                                        backedInfo.getTitle()
                                })
                        }, new FriendActionListener(this, backedInfo)).show();
            } else {

                // Each label formats the friend's title into a string resource; for example,
                // connect_friend_tip is filled with getTitle().
                AndouDialog dialog = new AndouDialog(activity).addText("").addIconItems(new int[]{
                        R.drawable.ic_connect_small, R.drawable.ic_send_small
                }, new String[]{
                        String.format(activity.getString(R.string.connect_friend_tip), backedInfo.getTitle()),
                        String.format(activity.getString(R.string.send_file_text), backedInfo.getTitle())
                }, new FriendActionListenerWithoutHotspot(this, backedInfo));
                dialog.show();
            }
        }
    }
}
