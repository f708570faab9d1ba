package com.dranelio.util2;

import android.os.Handler;

import com.dranelio.views.materialdesign.dialog.MaterialDialog;

class UpdateDialogCallback extends MaterialDialog.ButtonCallback {
    final UpdateCheckTask task;
    final String apkPath;

    UpdateDialogCallback(UpdateCheckTask t, String p) {
        task = t;
        apkPath = p;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        AppUtils.installApp(task.context, apkPath, "", new Handler(), false);
    }
}
