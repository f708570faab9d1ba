/*
 * Fragment that shows the page whose URL arrives in the extra_ad_info argument, in a WebView with
 * JavaScript, DOM storage and caching on. Its view is inflated and set up in onCreate, not
 * onCreateView, and onCreateView returns that same view after freeing it from any old parent.
 * canGoBack and goBack let the host step back through the page history. Page start and end are
 * reported to Analytics on resume and pause.
 */
package com.dranelio.messenger;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.R;
import com.dranelio.statistics.StatisticsFragment;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;

public class SplashAdFragment extends StatisticsFragment {

    public ConnectMainActivity activity;
    private View rootView;
    RelativeLayout container;
    WebView webView;
    ProgressDialog progressDialog;

    /**
     * 初始化视图
     */
    private void initView() {
        container = (RelativeLayout) this.rootView.findViewById(R.id.layout_back);
        container.setOnClickListener(new AdFragmentClickListener(this));
        webView = (WebView) rootView.findViewById(R.id.wvAd);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // Cached copies are used when present, even if stale, and the network is used only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        // Requires arguments holding the URL under this key; a fragment created without arguments
        // fails here.
        String data = getArguments().getString("extra_ad_info");
        Logger.error("SplashAdFragment", "-------initView   data url=" + data + "--lang=" + AppUtils.getLocaleString());
        webView.setWebChromeClient(new AdWebChromeClient(this));
        webView.setWebViewClient(new AdWebViewClient(this));
        webView.loadUrl(data);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (ConnectMainActivity) getActivity();
        // Inflated with festivalRoot supplying layout params but not attached to it; the cast
        // means the host must be a ConnectMainActivity.
        rootView = this.activity.getLayoutInflater().inflate(R.layout.layout_splash_ad, (ViewGroup) activity.findViewById(R.id.festivalRoot), false);
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container2,
                             Bundle savedInstanceState) {
        // If the view is still attached to an earlier parent, that parent's children are removed
        // so the view can be returned again without an already-has-parent error.
        ViewGroup parent = (ViewGroup) this.rootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("SplashAdFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("SplashAdFragment");
    }
}
