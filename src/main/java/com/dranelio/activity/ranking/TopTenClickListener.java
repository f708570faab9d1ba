/*
 * Launches the row's package through TopTenFragment.startApp on a tap; the fragment logs any
 * failure to start it and does not throw.
 */
package com.dranelio.activity.ranking;

import android.view.View;

class TopTenClickListener implements View.OnClickListener {

    final TopTenAdapter adapter;
    final AppInfo app;

    TopTenClickListener(TopTenAdapter adapter, AppInfo app){
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.startApp(adapter.fragment.activity, app.packageName);
    }
}
