package com.dranelio.activity.weline.zxing;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/** Hands the points the decoder finds in a frame to the viewfinder, which marks them. */
public final class CameraContext implements ResultPointCallback {
	private final ViewfinderView viewfinderView;

	public CameraContext(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}
}
