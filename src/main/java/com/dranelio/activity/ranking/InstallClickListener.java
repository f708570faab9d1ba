/*
 * Handles a tap on a row whose package is already installed: it logs an analytics event and asks
 * RecommendFragment to launch the package given at construction.
 */
package com.dranelio.activity.ranking;

import android.view.View;

import com.dranelio.util2.Analytics;

class InstallClickListener implements View.OnClickListener {

    final String packageName;
    final RecommendAdapter adapter;
    InstallClickListener(RecommendAdapter adapter, String packageName) {
        this.adapter= adapter;
        this.packageName= packageName;
    }

    @Override
    public void onClick(View view) {
        Analytics.onEvent(adapter.fragment.getActivity(), "clickXenderAdInstall");
        adapter.fragment.launchApp(adapter.fragment.activity, packageName);
    }
}
