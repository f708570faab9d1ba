/*
 * Callback reporting a message and whether the operation succeeded.
 */
package com.dranelio.util2;

public interface OnResultListener {
    public void onResult(String msg, boolean isSuccess);
}
