package com.dranelio.connectphone.errors;

/**
 * The reason of the last failed join, read when the panel shows the failure.
 */
public class ConnectManagerHolder {
    private static ConnectErrorType errorType = ConnectErrorType.TYPE_DEFAULT;

    public static void setErrorType(ConnectErrorType type) {
        errorType = type;
    }

    public static ConnectErrorType getErrorType() {
        return errorType;
    }
}
