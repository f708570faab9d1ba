package com.dranelio.activity.ranking;

import android.os.Looper;

class InstallRunnable implements Runnable {

    final AppClickListener clickListener;

    InstallRunnable(AppClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        Looper.prepare();
        clickListener.adapter.fragment.downloadApk(clickListener.holder, clickListener.app, clickListener.adapter.downloadUrl);
    }
}
