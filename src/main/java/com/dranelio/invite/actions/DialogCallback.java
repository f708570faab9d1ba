/*
 * Receives the outcome of a share dialog presented through the Facebook SDK and only logs it under
 * one tag: a fixed line on success, or the exception's text on error.
 */
package com.dranelio.invite.actions;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog.Callback;
import com.facebook.widget.FacebookDialog.PendingCall;

class DialogCallback implements Callback {
    /**
     * Helper that created this callback, set once in the constructor.
     */
    final FacebookShareHelper owner;
    DialogCallback(FacebookShareHelper owner) {
		this.owner = owner;
	}

	@Override
    public void onComplete(PendingCall pendingCall, Bundle data) {
        Log.d("HelloFacebook", "Success!");
    }

    @Override
    public void onError(PendingCall pendingCall, Exception error, Bundle data) {
        Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
    }

}
