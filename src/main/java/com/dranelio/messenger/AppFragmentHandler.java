/*
 * Main-thread handler for the app fragment. Message code 2 replaces the fragment's items with the
 * List in obj, hides the loading state and builds the adapter, and code 3 refreshes an existing
 * adapter. Other codes are only logged.
 */
package com.dranelio.messenger;

import android.os.Handler;
import android.os.Message;

import com.dranelio.util2.Logger;

import java.util.List;

class AppFragmentHandler extends Handler {
    final AppFragment fragment;

    AppFragmentHandler(AppFragment paramAppFragment) {
        this.fragment = paramAppFragment;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        Logger.info("app_share", "@handleMessage " + paramMessage.what);
        switch (paramMessage.what) {
            case 2:
                // The load thread's list becomes the items before the adapter is built, so it
                // starts with the new items.
                this.fragment.items.clear();
                this.fragment.items.addAll((List) paramMessage.obj);
                this.fragment.showLoading(false);
                this.fragment.setupAdapter();
                return;
            case 3:
                // The null check covers a refresh that arrives before a code 2 message has built
                // the adapter.
                if (this.fragment.adapter != null) {
                    this.fragment.adapter.notifyDataSetChanged();
                }
                return;
            default:
                return;
        }
    }
}
