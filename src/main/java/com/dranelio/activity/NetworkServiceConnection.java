/*
 * On connect, takes the network service from its binder. It then registers the activity with that
 * service's binder and attaches the activity to the network binder. Disconnect does nothing, so
 * the field keeps its last value.
 */
package com.dranelio.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dranelio.activity.weline.service.NetworkBinder;
import com.dranelio.util2.Logger;

class NetworkServiceConnection implements ServiceConnection {
    final ConnectMainActivity activity;

    NetworkServiceConnection(ConnectMainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A failed cast or lookup is printed and leaves the field null, which makes the check
        // below skip registration.
        try {
            activity.networkService = ((NetworkBinder) binder).getService();
        } catch (Exception e) {
            e.printStackTrace();
            activity.networkService = null;
        }

        if (activity.networkService != null) {
            activity.networkService.binder.register(activity);
            // the browser's lists follow the phone's media while the main screen is open
            activity.getNetworkBinder().attach(activity);
            Logger.info("connect_friend", "networkService onServiceConnected");
        }
    }

    public void onServiceDisconnected(ComponentName name) {
    }
}
