/*
 * Checked connection failure; NetworkService.logNetworkError counts it among the errors it logs.
 */
package com.dranelio.activity.weline.service;

public class ConnectionException extends Exception {

    public ConnectionException() {
    }

    public ConnectionException(String detailMessage) {
        super(detailMessage);
    }

}
