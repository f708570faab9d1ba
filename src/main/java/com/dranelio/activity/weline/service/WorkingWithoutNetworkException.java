/*
 * Wraps a network failure that logNetworkError logs when HttpHelper's reachability check fails.
 */
package com.dranelio.activity.weline.service;

public class WorkingWithoutNetworkException extends Exception {

    public WorkingWithoutNetworkException() {
    }

    public WorkingWithoutNetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
