package com.dranelio.messenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Apps installed, updated or removed while the apps page lives: the page adds or drops them.
 */
class PackageChangeReceiver extends BroadcastReceiver {
    final AppFragment fragment;

    PackageChangeReceiver(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.onPackageChanged(intent);
    }
}
