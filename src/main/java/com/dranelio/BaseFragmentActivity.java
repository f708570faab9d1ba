/*
 * Base for action-bar activities, with the same lazily built loading dialog as BaseActivity and a
 * status-bar tint that can change after creation. onCreate applies the dark default through
 * setTintResource. On KitKat and later, setTintResource builds one SystemBarTintManager and reuses
 * it for later colours. tintResId records the last colour applied.
 */
package com.dranelio;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranelio.util2.AppUtils;
import com.dranelio.statistics.StatisticsActionBarActivity;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

public class BaseFragmentActivity extends StatisticsActionBarActivity {
    MaterialDialog progressDialog;
    private SystemBarTintManager systemBarManager;
    int tintResId = R.color.dark_statusbar_color;

    public void showDialog(Context context, String message) {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(context)
                    .customView(R.layout.loading_popup, true)
                    .cancelable(false)
                    .build();
        }
        // A null custom view leaves the old text in place instead of throwing.
        View view = progressDialog.getCustomView();
        if (view != null) {
            TextView textView = (TextView) view
                    .findViewById(R.id.loadingTextView);
            textView.setText(message);
        }
        // show is skipped when the dialog is already up, so repeated calls only swap the message.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Before KitKat nothing changes, tintResId included. setFullScreen runs again on every call,
     * while the manager is built and enabled only the first time.
     */
    public void setTintResource(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtils.setFullScreen(true, this);
            if (systemBarManager == null) {
                systemBarManager = new SystemBarTintManager(this);
                systemBarManager.setStatusBarTintEnabled(true);
            }
            tintResId = resId;
            systemBarManager.setStatusBarResource(resId);
        }
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        // False until showDialog first builds the dialog.
        return progressDialog == null ? false : progressDialog.isShowing();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTintResource(R.color.dark_statusbar_color);
    }
}
