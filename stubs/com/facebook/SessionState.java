// Stand-in for the Facebook SDK 3.x session states (the one the code tests).
package com.facebook;

public enum SessionState {
    OPENED_TOKEN_UPDATED
}
