/*
 * WebViewClient for the splash ad fragment that shows the fragment's shared progress dialog and
 * disables the WebView while a page loads, then restores both when the page finishes.
 */
package com.dranelio.messenger;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranelio.R;

class AdWebViewClient extends WebViewClient {
    final SplashAdFragment fragment;

    AdWebViewClient(SplashAdFragment paramSplashAdFragment) {
        this.fragment = paramSplashAdFragment;
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        this.fragment.webView.setEnabled(true);
        if ((this.fragment.progressDialog != null) && (this.fragment.progressDialog.isShowing())) {
            this.fragment.progressDialog.dismiss();
            // Setting the field to null lets the next onPageStarted or progress update create a
            // fresh dialog.
            this.fragment.progressDialog = null;
        }
        super.onPageFinished(paramWebView, paramString);
    }

    @Override
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        if (this.fragment.progressDialog == null)
            this.fragment.progressDialog = new ProgressDialog(this.fragment.activity);
        this.fragment.progressDialog.setMessage(this.fragment.getString(R.string.loading));
        this.fragment.progressDialog.show();
        this.fragment.webView.setEnabled(false);
        super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        // The URL is loaded into this same WebView and is not handed to another app, and returning
        // false tells the WebView to handle the URL itself as well.
        paramWebView.loadUrl(paramString);
        return false;
    }

}
