/*
 * Wraps a network failure that logNetworkError logs when HttpHelper's reachability check passes.
 */
package com.dranelio.activity.weline.service;

public class WeLineNetworkException extends Exception {

    public WeLineNetworkException() {
    }

    public WeLineNetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
