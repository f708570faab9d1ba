/*
 * Click handler for the receive entry of the filter popup. It switches the fragment to the receive
 * tab, passing along the label's current text, and then closes the popup if one exists.
 */
package com.dranelio.messenger;

import android.view.View;
import android.widget.TextView;

class HistoryReceiveClickListener implements View.OnClickListener {
    final HistoryFragment fragment;
    final TextView label;

    HistoryReceiveClickListener(HistoryFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    public void onClick(View view) {
        fragment.switchTab("receive", label.getText());
        if (fragment.popupWindow != null) {
            fragment.popupWindow.dismiss();
        }
    }
}
