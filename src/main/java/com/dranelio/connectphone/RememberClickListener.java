/*
 * On click, saves the inverse of the checkbox as the preference for alerting when connecting to
 * another phone, so checking it turns the alert off; then it dismisses the dialog's inner dialog.
 */
package com.dranelio.connectphone;

import android.view.View;
import android.widget.CheckBox;

import com.dranelio.util2.AppPrefs;

class RememberClickListener implements View.OnClickListener {

    final ConnectionDialog dialog;

    final CheckBox checkBox;

    RememberClickListener(ConnectionDialog dialog, CheckBox checkBox) {

        this.dialog = dialog;

        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {

        AppPrefs.setNeedShowAlertWhenConnectOtherPhone(dialog.getContext(), !checkBox.isChecked());

        dialog.dialog.dismiss();
    }
}
