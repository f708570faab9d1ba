// Stand-in for the Facebook SDK 3.x exception for a login or permission request the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
