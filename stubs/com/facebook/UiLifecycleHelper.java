// Stand-in for the Facebook SDK 3.x activity helper: with no session and no share dialog there is nothing to track.
package com.facebook;

import android.app.Activity;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
    }
}
