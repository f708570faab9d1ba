/*
 * Switches the fragment to the "send" tab, passing the bound TextView's current text, then
 * dismisses the fragment's popup window if one exists.
 */
package com.dranelio.messenger;

import android.view.View;
import android.widget.TextView;

class SendClickListener implements View.OnClickListener {
    final HistoryFragment fragment;
    final TextView textView;

    SendClickListener(HistoryFragment fragment, TextView view) {
        this.fragment = fragment;
        this.textView = view;
    }

    @Override
    public void onClick(View view) {
        fragment.switchTab("send", textView.getText());
        if (fragment.popupWindow != null) fragment.popupWindow.dismiss();
    }
}
