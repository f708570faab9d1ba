/*
 * Drives the barcode decode loop between the camera and a background DecodeThread. The constructor
 * starts the thread and the preview, then requests a frame addressed to the decode thread's
 * handler. Results come back as messages: a failure requests another frame, a success hands the
 * Result to the activity, and restart_preview asks for a new frame only after a success.
 * quitSynchronously stops the camera and the thread and drops pending result messages.
 */
package com.dranelio.activity.weline;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.dranelio.R;
import com.dranelio.activity.weline.zxing.CameraContext;
import com.dranelio.activity.weline.zxing.DecodeThread;
import com.dranelio.activity.weline.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

public final class CaptureResultHandler extends Handler {
    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private DecodeState state;

    CaptureResultHandler(CaptureActivity captureActivity, Collection collection, Map map, String s, CameraManager camerama) {
        activity = captureActivity;
        decodeThread = new DecodeThread(captureActivity, collection, map, s, new CameraContext(captureActivity.getViewfinderView()));
        decodeThread.start();
        // Starts as SUCCESS so the restartPreview call below passes its guard and requests the
        // first frame.
        state = DecodeState.SUCCESS;
        cameraManager = camerama;
        camerama.startPreview();
        restartPreview();
    }

    private void restartPreview() {
        // Only SUCCESS restarts the loop; PREVIEW already has a frame request out, and DONE has
        // quit.
        if (state == DecodeState.SUCCESS) {
            state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            activity.refreshViewfinder();
        }
    }

    public void quitSynchronously() {
        state = DecodeState.DONE;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to exit before clearing leftover results.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode_succeeded:
                state = DecodeState.SUCCESS;
                activity.handleDecodeResult((Result) message.obj);
                break;

            case R.id.decode_failed:
                state = DecodeState.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;

            case R.id.restart_preview:
                restartPreview();
                break;

            default:
                break;
        }
    }
}
