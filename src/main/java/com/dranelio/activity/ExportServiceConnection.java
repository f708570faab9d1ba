/*
 * Keeps the activity's exportService field in step with the binding. On connect, the binder is
 * handed the activity's main handler and returns the service to store. On disconnect, the service
 * is stopped and the field cleared.
 */
package com.dranelio.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dranelio.service.LocalBinder;

class ExportServiceConnection implements ServiceConnection {
    final ConnectMainActivity activity;

    ExportServiceConnection(ConnectMainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        activity.exportService = ((LocalBinder) binder).attachHandler(activity.mainHandler);
    }

    public void onServiceDisconnected(ComponentName name) {
        if (activity.exportService != null) {
            activity.exportService.stopSelf();
        }
        activity.exportService = null;
    }
}
