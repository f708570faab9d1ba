package com.dranelio.activity.weline.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dranelio.R;
import com.dranelio.activity.weline.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The scanner's decoding thread. Its handler takes R.id.decode (a preview frame, arg1/arg2 its
 * size) and R.id.quit; each frame is answered to the activity's decode handler with
 * R.id.decode_succeeded (obj = the Result) or R.id.decode_failed. Without requested formats it
 * reads QR codes.
 */
public final class DecodeThread extends Thread {
	private final CaptureActivity activity;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	public DecodeThread(CaptureActivity activity, Collection decodeFormats, Map baseHints, String characterSet,
			CameraContext resultPointCallback) {
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		multiFormatReader.setHints(hints);
	}

	public Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// continue
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == R.id.quit) {
					Looper.myLooper().quit();
				}
			}
		};
		handlerInitLatch.countDown();
		Looper.loop();
	}

	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		LuminanceSource source = activity.getCameraManager().buildLuminanceSource(data, width, height);
		if (source != null) {
			try {
				rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// not a code: the frame failed
			} finally {
				multiFormatReader.reset();
			}
		}
		Handler resultHandler = activity.getDecodeHandler();
		if (resultHandler != null) {
			if (rawResult != null) {
				Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
			} else {
				Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
			}
		}
	}
}
