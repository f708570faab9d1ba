/*
 * Positive-button handler for connection dialogs, where the action code fixed at construction
 * picks the response. Action 1 leaves an AP whose SSID passes the app's name checks, or otherwise
 * resets the dialog. Action 3 resets the dialog, 5 posts code 2 to the main handler, and 4 starts
 * a Wi-Fi search. Action 2 posts code 2 when the hotspot is on, and otherwise restores the earlier
 * network. Any other code does nothing.
 */
package com.dranelio.activity;

import android.text.TextUtils;

import com.dranelio.connectphone.DialogState;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class ConnectDialogCallback extends MaterialDialog.ButtonCallback {

    private static final String TAG = "connect_friend";

    final ConnectMainActivity activity;
    final int action;

    ConnectDialogCallback(ConnectMainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    public void onPositive(MaterialDialog dialog) {
        switch (action) {
            case 1:
                String apName = activity.apHelper.getSsid();
                // An empty SSID means there is no AP to leave, so the dialog just returns to
                // STATE_NORMAL.
                if (TextUtils.isEmpty(apName)) {
                    Logger.info(TAG, "change state to normal 6");
                    activity.connectionDialog.setState(DialogState.STATE_NORMAL);
                    break;
                } else {
                    // Only SSIDs accepted by isGmxOrGmaName or isGmfName trigger notifyOfflineAp;
                    // any other network name just resets the dialog.
                    if (AppUtils.isGmxOrGmaName(apName) || AppUtils.isGmfName(apName)) {
                        this.activity.notifyOfflineAp(this.activity);
                    } else {
                        Logger.info(TAG, "change state to normal 6");
                        activity.connectionDialog.setState(DialogState.STATE_NORMAL);
                    }
                    break;
                }
            case 3:
                Logger.info(TAG, "change state to normal 7");
                activity.connectionDialog.setState(DialogState.STATE_NORMAL);
                break;

            case 5:
                activity.mainHandler.sendEmptyMessage(2);
                break;

            case 4:
                activity.startWifiSearch();
                break;

            case 2:
                if (activity.apHelper.isWifiApEnabled()) {
                    activity.mainHandler.sendEmptyMessage(2);
                } else {
                    // connectFragment is reset only while it is the fragment on screen.
                    if (activity.currentFragment == activity.connectFragment) {
                        activity.connectFragment.resetState();
                    }

                    // When wifiWasEnabled is set, a WifiEnableTask is posted with a 10 ms delay,
                    // so it runs after restoreNetwork below.
                    if (activity.wifiWasEnabled) {
                        activity.mainHandler.postDelayed(new WifiEnableTask(activity), 10);
                    }

                    activity.apHelper.restoreNetwork();

                    // The dialog is reset only when it is not busy and dranelioFragment is the
                    // fragment on screen.
                    if (!activity.connectionDialog.isBusy()) {
                        if (activity.currentFragment == activity.dranelioFragment) {
                            Logger.info(TAG, "change state to normal 50");
                            activity.connectionDialog.setState(DialogState.STATE_NORMAL);
                        }
                    }
                }

        }
    }
}
