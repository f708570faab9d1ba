/*
 * Handles the submit button of the traffic dialog built by StatsLoader: it closes the dialog,
 * calls ShareIntents.openFacebookPage and stores position, the whole GB count shown, as the
 * rate-traffic level that StatsLoader reads back to set its next threshold.
 */
package com.dranelio.setname;

import android.view.View;

import com.dranelio.invite.actions.ShareIntents;
import com.dranelio.util2.AppPrefs;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class DialogActionClickListener implements View.OnClickListener {
    final StatsLoader loader;
    final MaterialDialog dialog;
    final int position;

    DialogActionClickListener(StatsLoader statsLoader, MaterialDialog materialDialog, int storeLevel) {
        loader = statsLoader;
        dialog = materialDialog;
        position = storeLevel;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ShareIntents.openFacebookPage( loader.context);
        AppPrefs.setRateTraffic(loader.context, position);
    }
}
