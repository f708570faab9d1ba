/*
 * Single callback that tells observers the new DialogState.
 */
package com.dranelio.connectphone;

public interface StateListener {

    void onStateChanged(DialogState state);
}
