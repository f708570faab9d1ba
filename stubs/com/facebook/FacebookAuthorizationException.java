// Stand-in for the Facebook SDK 3.x exception for a refused login or permission.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
