/*
 * Thirteen phases the connection dialog moves through; the create, scan and connect phases each
 * have their own failure value.
 */
package com.dranelio.connectphone;

public enum DialogState {

    STATE_NORMAL,
    STATE_OPEN,
    STATE_ANIM_RUNNING,
    STATE_CREATING,
    STATE_CREATED,
    STATE_CREATE_FAILURE,
    STATE_SCANING,
    STATE_SCAN_RESULT,
    STATE_SCAN_FAILURE,
    STATE_CONNECTING,
    STATE_BEFORE_CONNECTED,
    STATE_CONNECTED,
    STATE_CONNECT_FAILURE,
}
