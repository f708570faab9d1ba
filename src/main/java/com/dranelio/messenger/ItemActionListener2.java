/*
 * Action-sheet handler for one entry of the app fragment that acts only on choice 0, sharing the
 * entry through shareItemWithView with the view and position captured at construction. Any other
 * choice is ignored.
 */
package com.dranelio.messenger;

import android.view.View;

import com.dranelio.messenger.view.AndouDialog;

class ItemActionListener2 implements AndouDialog.OnActionSheetItemClick {
    final AppFragment fragment;
    final View view;
    final int position;

    ItemActionListener2(AppFragment paramAppFragment, View paramView, int paramInt) {
        this.fragment = paramAppFragment;
        this.view = paramView;
        this.position = paramInt;
    }

    @Override
    public void onItemClick(int paramInt) {
        switch (paramInt) {
            case 0:
                fragment.shareItemWithView(view, position);
                break;
            default:
                break;
        }
    }
}
