/*
 * Phases of CaptureResultHandler's decode loop: waiting for a frame, after a result, or stopped.
 */
package com.dranelio.activity.weline;

enum DecodeState {
    PREVIEW,
    SUCCESS,
    DONE
}
