/*
 * Maps action-sheet choices for one list entry of an app fragment to fragment actions, using the
 * view and position captured at construction. Choice 0 shares through that view, 1 launches the
 * entry's package, 2 uninstalls it unless its flags equal 4, and 3 calls shareAppAt. Any other
 * index does nothing.
 */
package com.dranelio.messenger;

import android.view.View;

import com.dranelio.messenger.model.AppPayload;
import com.dranelio.messenger.view.AndouDialog;
import com.dranelio.util2.AppUtils;

class ActionSheetListener implements AndouDialog.OnActionSheetItemClick {
    final AppFragment fragment;
    final View view;
    final int position;

    ActionSheetListener(AppFragment paramAppFragment, View paramView, int paramInt) {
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
            case 1:
                AppUtils.launchApp(this.fragment.getActivity(), ((AppPayload) this.fragment.items.get(this.position)).packageName);
                break;
            case 2: {
                AppPayload localAppPayload = (AppPayload) this.fragment.items.get(this.position);
                // An entry with flags 4 skips uninstallApp, and with no break control runs into
                // case 3 below.
                if (localAppPayload.flags != 4) {
                    this.fragment.uninstallApp(localAppPayload.packageName);
                    break;
                }
            }
            // flags == 4 falls through to removal
            case 3:
                this.fragment.shareAppAt(this.position);
                break;
            default:
                break;
        }
    }
}
