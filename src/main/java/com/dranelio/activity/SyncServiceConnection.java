/*
 * Keeps the activity's shanchuanService field in step with the binding, in the same way as
 * ExportServiceConnection. On connect, the binder is given the activity's main handler and returns
 * the service to store. On disconnect, the service is stopped and the field cleared.
 */
package com.dranelio.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dranelio.service.ShanchuanBinder;

class SyncServiceConnection implements ServiceConnection {
    final ConnectMainActivity activity;

    SyncServiceConnection(ConnectMainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.shanchuanService = ((ShanchuanBinder) binder).attachHandler(activity.mainHandler);
    }

    public void onServiceDisconnected(ComponentName name) {
        if (activity.shanchuanService != null) {
            activity.shanchuanService.stopSelf();
        }
        activity.shanchuanService = null;
    }
}
