/*
 * Forwards each Facebook session state change, with any exception, to the owning helper's
 * onSessionStateChanged, where pending share actions are run or dropped.
 */
package com.dranelio.invite.actions;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

class SessionStatusCallback implements StatusCallback {

    final FacebookShareHelper owner;
    SessionStatusCallback(FacebookShareHelper owner) {
		this.owner = owner;
	}

	@Override
    public void call(Session session, SessionState state, Exception exception) {
		this.owner.onSessionStateChanged(session, state, exception);
    }

}
