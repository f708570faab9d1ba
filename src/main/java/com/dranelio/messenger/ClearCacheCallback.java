/*
 * Confirm handler for the cache-clearing dialog. It shows a progress dialog on the
 * SettingsActivity, then starts a ClearCacheTask on a new thread so the clearing work stays off
 * the UI thread.
 */
package com.dranelio.messenger;

import com.dranelio.R;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class ClearCacheCallback extends MaterialDialog.ButtonCallback {

    final SettingsActivity activity;

    ClearCacheCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        String clearing = activity.getString(R.string.setting_cache_clearing);
        activity.showDialog(activity,clearing);
        Thread thread = new Thread(new ClearCacheTask(this));
        thread.start();
    }

}
