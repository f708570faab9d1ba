// Stand-in for the Facebook SDK 3.x login session: no session can be opened here, so there is never an active one.
package com.facebook;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class Session {

    private Session() {
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class NewPermissionsRequest {

        public NewPermissionsRequest(Activity activity, String... permissions) {
        }
    }

    /** No login is available, so there is no active session. */
    public static Session getActiveSession() {
        return null;
    }

    public boolean isOpened() {
        return false;
    }

    public List<String> getPermissions() {
        return Collections.emptyList();
    }

    /** A session that is not open grants nothing. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }
}
