/*
 * Handles a tap on an action-sheet row. It first dismisses the dialog held by the given
 * AndouDialog, then passes the row's stored index to the item callback when one was supplied.
 */
package com.dranelio.messenger.view;

import android.view.View;

class ActionSheetClickListener
    implements android.view.View.OnClickListener
{
    final AndouDialog dialog;
    final AndouDialog.OnActionSheetItemClick listener;
    final int index;

    ActionSheetClickListener(AndouDialog dialog1, AndouDialog.OnActionSheetItemClick onActionSheetItemClick, int index)
    {
        dialog = dialog1;
        listener = onActionSheetItemClick;
        this.index = index;
    }

    public void onClick(View v)
    {
        dialog.dialog.dismiss();
        if(listener != null)
            listener.onItemClick(index);
    }
}
