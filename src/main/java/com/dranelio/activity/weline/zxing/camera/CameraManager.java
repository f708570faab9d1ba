package com.dranelio.activity.weline.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera of the scanner: opens it on the preview surface, runs the preview, hands single
 * preview frames to a handler, and cuts the framing rectangle out of a frame for decoding. The
 * framing rectangle is a centred square of 5/8 of the screen's shorter side, or the size a SCAN
 * intent asked for; a QR code reads the same turned, so the preview's orientation is not undone.
 */
public final class CameraManager {
	private final Context context;
	private Camera camera;
	private Camera.Size previewSize;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private int requestedCameraId = -1;
	private int requestedFramingRectWidth;
	private int requestedFramingRectHeight;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			if (handler != null && previewSize != null) {
				handler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = requestedCameraId >= 0 ? Camera.open(requestedCameraId) : Camera.open();
			if (theCamera == null) {
				throw new IOException("no camera");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);
		Camera.Parameters parameters = theCamera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			theCamera.setParameters(parameters);
		}
		previewSize = parameters.getPreviewSize();
		if (requestedFramingRectWidth > 0 && requestedFramingRectHeight > 0) {
			setManualFramingRect(requestedFramingRectWidth, requestedFramingRectHeight);
			requestedFramingRectWidth = 0;
			requestedFramingRectHeight = 0;
		}
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame goes to the handler as message what, with arg1/arg2 its width/height. */
	public synchronized void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public synchronized void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	/** Where the viewfinder shows the code, in screen pixels. */
	public synchronized Rect getFramingRect() {
		if (framingRect == null && camera != null) {
			DisplayMetrics screen = context.getResources().getDisplayMetrics();
			int side = Math.min(screen.widthPixels, screen.heightPixels) * 5 / 8;
			framingRect = centred(screen.widthPixels, screen.heightPixels, side, side);
		}
		return framingRect;
	}

	/** The framing rectangle in preview frame pixels, scaled by the shorter sides of preview and screen. */
	public synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null && getFramingRect() != null && previewSize != null) {
			DisplayMetrics screen = context.getResources().getDisplayMetrics();
			float scale = Math.min(previewSize.width, previewSize.height)
					/ (float) Math.min(screen.widthPixels, screen.heightPixels);
			int width = Math.min(previewSize.width, (int) (framingRect.width() * scale));
			int height = Math.min(previewSize.height, (int) (framingRect.height() * scale));
			framingRectInPreview = centred(previewSize.width, previewSize.height, width, height);
		}
		return framingRectInPreview;
	}

	public synchronized void setManualCameraId(int cameraId) {
		requestedCameraId = cameraId;
	}

	public synchronized void setManualFramingRect(int width, int height) {
		if (camera != null) {
			DisplayMetrics screen = context.getResources().getDisplayMetrics();
			framingRect = centred(screen.widthPixels, screen.heightPixels,
					Math.min(width, screen.widthPixels), Math.min(height, screen.heightPixels));
			framingRectInPreview = null;
		} else {
			requestedFramingRectWidth = width;
			requestedFramingRectHeight = height;
		}
	}

	/** The part of a preview frame inside the framing rectangle, or null while the camera is closed. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	private static Rect centred(int outerWidth, int outerHeight, int width, int height) {
		int left = (outerWidth - width) / 2;
		int top = (outerHeight - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}
}
