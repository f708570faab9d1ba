/*
 * Handles the Wi-Fi confirmation dialog. The negative button does nothing. The positive button
 * turns off the mobile-data connect preference when the dialog's check box is ticked, then
 * switches the main activity to fragment 1048578.
 */
package com.dranelio.activity.weline;

import android.widget.CheckBox;

import com.dranelio.R;
import com.dranelio.util2.AppPrefs;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;
import com.dranelio.views.materialdesign.dialog.MaterialDialog.ButtonCallback;

class WifiConfirmCallback extends ButtonCallback {
    final ConnectFragment fragment;

    WifiConfirmCallback(ConnectFragment connectFragment) {
        fragment = connectFragment;
    }

    @Override
    public void onNegative(MaterialDialog materialdialog) {
    }

    @Override
    public void onPositive(MaterialDialog materialdialog) {
        CheckBox checkBox = (CheckBox) materialdialog.getCustomView().findViewById(R.id.check_box_button);
        if (checkBox.isChecked()) {
            AppPrefs.setMobileDataConnect(fragment.getActivity(), false);
        }
        fragment.mainActivity.switchFragment(1048578);
    }
}
