/*
 * WebChromeClient for the splash ad fragment's WebView that answers location prompts with a dialog
 * and shows page-load progress in a progress dialog. It reads and replaces the fragment's
 * progressDialog field, the same field AdWebViewClient uses, creating the dialog lazily and
 * setting the field to null once it is dismissed. The WebView is disabled while loading and
 * enabled again once progress reaches 80.
 */
package com.dranelio.messenger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dranelio.R;
import com.dranelio.util2.Logger;

class AdWebChromeClient extends WebChromeClient {
    final SplashAdFragment fragment;

    AdWebChromeClient(SplashAdFragment paramSplashAdFragment) {
        this.fragment = paramSplashAdFragment;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String paramString, final GeolocationPermissions.Callback paramCallback) {
        Logger.error("SplashAdFragment", "-------onGeolocationPermissionsShowPrompt    origin=" + paramString + "--callback=" + paramCallback);
        // Each way of closing the dialog answers the callback once with retain set to false, so
        // the answer covers only this request: OK allows, while Cancel or dismissing the dialog
        // denies.
        new AlertDialog.Builder(this.fragment.activity)
                .setMessage(paramString + " wants to use your location.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        paramCallback.invoke(paramString, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        paramCallback.invoke(paramString, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        paramCallback.invoke(paramString, false, false);
                    }
                })
                .show();
    }

    @Override
    public void onProgressChanged(WebView paramWebView, int paramInt) {
        // 80 percent counts as loaded, so the dialog closes before the page reports 100. For
        // example, progress 85 dismisses it, while 40 sets the loading string followed by " 40%".
        if (paramInt >= 80) {
            this.fragment.webView.setEnabled(true);
            if ((this.fragment.progressDialog != null) && (this.fragment.progressDialog.isShowing())) {
                this.fragment.progressDialog.dismiss();
                this.fragment.progressDialog = null;
            }
        } else {
            if (this.fragment.progressDialog == null)
                this.fragment.progressDialog = new ProgressDialog(this.fragment.activity);
            this.fragment.progressDialog.setMessage(this.fragment.getString(R.string.loading) + " " + paramInt + "%");
            // show is skipped while the dialog is already showing, so repeated progress updates
            // only change its message.
            if (!this.fragment.progressDialog.isShowing()) {
                this.fragment.progressDialog.show();
            }
            this.fragment.webView.setEnabled(false);
        }
    }
}
