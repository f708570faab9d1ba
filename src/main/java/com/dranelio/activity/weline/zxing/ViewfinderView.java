package com.dranelio.activity.weline.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dranelio.R;
import com.dranelio.activity.weline.zxing.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Laid over the camera preview: darkens the screen outside the framing rectangle and marks the
 * points the decoder found in the last frames.
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int resultPointColor;
	private CameraManager cameraManager;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		resultPointColor = getResources().getColor(R.color.possible_result_points);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (cameraManager == null) {
			return;
		}
		Rect frame = cameraManager.getFramingRect();
		Rect previewFrame = cameraManager.getFramingRectInPreview();
		if (frame == null || previewFrame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		List<ResultPoint> points;
		synchronized (this) {
			points = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		float scaleX = frame.width() / (float) previewFrame.width();
		float scaleY = frame.height() / (float) previewFrame.height();
		paint.setColor(resultPointColor);
		for (ResultPoint point : points) {
			canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 6.0f, paint);
		}
		if (!points.isEmpty()) {
			// the marks fade with the next frame
			postInvalidateDelayed(100L, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	public void drawViewfinder() {
		invalidate();
	}

	public synchronized void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
		postInvalidate();
	}
}
