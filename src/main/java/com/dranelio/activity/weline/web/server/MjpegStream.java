package com.dranelio.activity.weline.web.server;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The body of the screen mirror: an endless multipart/x-mixed-replace stream of JPEG frames, about
 * five a second, until it is closed. A frame is the app's newest window (the part of the screen an
 * app may draw without a capture grant), drawn on the main thread.
 */
class MjpegStream extends InputStream {
	private final String boundary;
	private byte[] frame = new byte[0];
	private int pos;
	private volatile boolean closed;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The last frame's canvas, drawn again while the window keeps its size (frames are read one at a time). */
	private Bitmap bitmap;

	MjpegStream(String boundary) {
		this.boundary = boundary;
	}

	@Override
	public int read() throws IOException {
		byte[] b = new byte[1];
		return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		while (pos >= frame.length) {
			if (closed) {
				return -1;
			}
			nextFrame();
		}
		int n = Math.min(len, frame.length - pos);
		System.arraycopy(frame, pos, b, off, n);
		pos += n;
		return n;
	}

	@Override
	public void close() {
		closed = true;
	}

	private void nextFrame() throws IOException {
		try {
			Thread.sleep(200);
			Bitmap screen = drawTopWindow();
			if (screen == null) {
				return;
			}
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			screen.compress(Bitmap.CompressFormat.JPEG, 70, jpeg);
			ByteArrayOutputStream part = new ByteArrayOutputStream();
			part.write(("--" + boundary + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.size()
					+ "\r\n\r\n").getBytes("US-ASCII"));
			jpeg.writeTo(part);
			part.write("\r\n".getBytes("US-ASCII"));
			frame = part.toByteArray();
			pos = 0;
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	private Bitmap drawTopWindow() throws InterruptedException {
		final View root = topWindow();
		if (root == null || root.getWidth() == 0 || root.getHeight() == 0) {
			return null;
		}
		if (bitmap == null || bitmap.getWidth() != root.getWidth() || bitmap.getHeight() != root.getHeight()) {
			bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		}
		final Bitmap bitmap = this.bitmap;
		final CountDownLatch drawn = new CountDownLatch(1);
		main.post(new Runnable() {
			@Override
			public void run() {
				bitmap.eraseColor(Color.TRANSPARENT);
				root.draw(new Canvas(bitmap));
				drawn.countDown();
			}
		});
		return drawn.await(2, TimeUnit.SECONDS) ? bitmap : null;
	}

	/** The root view of the app's newest window, from the window manager's list of the process's windows. */
	private static View topWindow() {
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			String[] names = (String[]) global.getMethod("getViewRootNames").invoke(instance);
			return names.length == 0 ? null
					: (View) global.getMethod("getRootView", String.class).invoke(instance, names[names.length - 1]);
		} catch (Exception e) {
			return null;
		}
	}
}
