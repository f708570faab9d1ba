/*
 * Base for activities that share one lazily built, non-cancelable loading dialog. On KitKat and
 * later it also gives them a full-screen window with a tinted status bar.
 */
package com.dranelio;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.dranelio.util2.AppUtils;
import com.dranelio.statistics.StatisticsActivity;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

public abstract class BaseActivity extends StatisticsActivity {
    MaterialDialog progressDialog;

    /**
     * Does nothing if showDialog was never called, and skips the dismiss while the activity is
     * finishing.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is built once, with the first context passed, and then reused; later calls only
     * change its text. show is called even when the dialog is already up.
     */
    public void showDialog(Context context, String message) {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(context)
                    .customView(R.layout.loading_popup, true)
                    .cancelable(false)
                    .build();
        }
        TextView textView = (TextView) progressDialog.getCustomView().findViewById(R.id.loadingTextView);
        textView.setText(message);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setFullScreen runs before SystemBarTintManager is built, because the manager reads the
        // window flags only once, in its constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtils.setFullScreen(true, this);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarResource(R.color.dark_statusbar_color);
        }
    }
}
