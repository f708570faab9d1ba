/*
 * Outcome codes of loadAudio: query failed, no rows, items built, or row count unchanged.
 */
package com.dranelio.messenger.media2;

enum AudioResult {

    RESULT_NULL,
    RESULT_0,
    RESULT_SUCCESS,
    RESULT_SAME
}
