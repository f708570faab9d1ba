/*
 * A Fragment that scans codes through the camera with ZXing components, sends each decoded text
 * out as a ChannelMessage via ChannelBroadcastReceiver, then swaps the scan layout for a result
 * layout. onResume builds a fresh CameraManager and either opens the camera at once or waits for
 * surfaceCreated. initCamera opens the driver and creates the CaptureResultHandler that delivers
 * results to handleDecodeResult. onPause stops that handler and closes the camera, so each pause
 * and resume repeats the whole setup, and onMessage can reset the screen and restart preview.
 */
package com.dranelio.activity.weline;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.service.ChannelBroadcastReceiver;
import com.dranelio.activity.weline.service.ChannelMessage;
import com.dranelio.activity.weline.service.MessageListener;
import com.dranelio.activity.weline.zxing.AmbientLightManager;
import com.dranelio.activity.weline.zxing.BeepManager;
import com.dranelio.activity.weline.zxing.InactivityTimer;
import com.dranelio.activity.weline.zxing.ScanHintsParser;
import com.dranelio.activity.weline.zxing.ScanIntentParser;
import com.dranelio.activity.weline.zxing.ViewfinderView;
import com.dranelio.activity.weline.zxing.camera.CameraManager;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public class CaptureActivity extends Fragment implements SurfaceHolder.Callback,MessageListener {
	private static final String TAG = CaptureActivity.class.getSimpleName();
	private View rootView;
	private CameraManager cameraManager;
	private CaptureResultHandler decodeHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private AmbientLightManager ambientLightManager;
	private Collection decodeFormats;
	private Map decodeHints;
	private String characterSet;
	/**
	 * Set by handleDecodeResult, cleared on resume and on the failure message; exposed through
	 * hasResult.
	 */
	boolean resultReceived = false;
	ConnectMainActivity mainActivity;
	ChannelBroadcastReceiver channelReceiver;

	private RelativeLayout scanLayout = null;
	private LinearLayout resultLayout;
	private TextView hintText,statusText;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep the screen on while scanning
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mainActivity = (ConnectMainActivity) getActivity();
		// This fragment is the receiver's listener, so channel messages arrive in onMessage;
		// onDestroy unregisters it.
		channelReceiver = new ChannelBroadcastReceiver(getActivity(), this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(getActivity());
		beepManager = new BeepManager(getActivity());
		ambientLightManager = new AmbientLightManager(getActivity());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.shk_fragment_capture, (ViewGroup) getActivity().findViewById(R.id.shk_main_contene_view), false);

		statusText = (TextView)rootView.findViewById(R.id.scantext);
		
		resultLayout=(LinearLayout)rootView.findViewById(R.id.main_result_layout);

		scanLayout=(RelativeLayout)rootView.findViewById(R.id.main_scan_layout);

		ImageView line = (ImageView) rootView.findViewById(R.id.line);
		// Scales the line's height from 0 to full from its top edge over 1200 ms and restarts
		// forever, so it sweeps down repeatedly.
		ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f,1.0f,0.0f,1.0f);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setRepeatMode(Animation.RESTART);
		scaleAnimation.setInterpolator(new LinearInterpolator());
		scaleAnimation.setDuration(1200);
		line.startAnimation(scaleAnimation);
		
		hintText = (TextView) rootView.findViewById(R.id.scan_hint);
		showScanHint();

		return rootView;
	}
	
	/**
	 * Opens the camera on the given surface and creates the decode handler once per open cycle;
	 * onPause nulls the handler so the next call builds a new one. A null holder throws, and an
	 * already open camera makes the call return early, which covers onResume and surfaceCreated
	 * both calling it.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (cameraManager.isOpen()) {
			Logger.info(TAG, "initCamera() while already open -- late SurfaceView callback?");
			return;
		}
		try {
			// 打开Camera硬件设备
			cameraManager.openDriver(surfaceHolder);
			if (decodeHandler == null) {
				decodeHandler = new CaptureResultHandler(this,decodeFormats,decodeHints,characterSet,cameraManager);
			}
		} catch (IOException ioe) {
			Logger.error(TAG, "exception = " + ioe);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Logger.error(TAG, "Unexpected error initializing camera=" + e);
		}
	}
	
	/**
	 * Colors the first occurrence of each highlight string within text, skipping any string whose
	 * indexOf is -1. For text "scan ab here" and highlight "ab", the span covers 5 to 7.
	 */
	private void setHighlightText(TextView textView, String text, String... hightText) {
		SpannableStringBuilder style = new SpannableStringBuilder(text); 
		for (int i = 0; i < hightText.length; i++) {
			int start = text.indexOf(hightText[i]);
			int len = hightText[i].length();
			if (start >= 0)
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.shk_text_highlight)), start, start + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		}
		textView.setText(style); 
	}

	private void showViewfinder() {
		viewfinderView.setVisibility(View.VISIBLE);
	}
	
	public Handler getDecodeHandler() {
		return decodeHandler;
	}
	
	ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * Called with each decoded result: resets the inactivity timer, beeps, sends the text on the
	 * channel with a fixed message type, and shows the result layout in place of the scan layout.
	 */
	public void handleDecodeResult(Result rawResult) {
		inactivityTimer.onActivity();
		beepManager.playBeepSoundAndVibrate();

		Logger.info(TAG, "Result test:" + rawResult.getText());

		channelReceiver.send(new ChannelMessage(-805240832,
				rawResult.getText()));

		resultLayout.setVisibility(View.VISIBLE);
		resultReceived = true;
		scanLayout.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);
	}

	public void showScanHint() {

		// The hint is the string resource formatted with the stored web address, with that address
		// highlighted.
		String ip = AppPrefs.getWebAddr(getActivity());
		
		String hint = String.format(getString(R.string.weline_scan_hint), ip);
		setHighlightText(hintText, hint, ip);
	}

	public void refreshViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public boolean hasResult() {
		return resultReceived;
	}

	@Override
	public void onMessage(ChannelMessage message) {
		if (message == null)
			return;

		// Only this one message type is handled. It shows a failure toast, restores the scan
		// layout and asks decodeHandler to restart preview; decodeHandler is null between onPause
		// and the next initCamera, so this relies on the camera having been initialized.
		if (message.getType() == -1325400064) {
			Toast.makeText(getActivity(), R.string.connect_failed_showmsg, Toast.LENGTH_LONG).show();
			resultReceived = false;
			resultLayout.setVisibility(View.GONE);
			scanLayout.setVisibility(View.VISIBLE);
			decodeHandler.sendEmptyMessage(R.id.restart_preview);
		}
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		channelReceiver.unregister();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The decode handler is stopped synchronously before the camera driver closes.
		if (decodeHandler != null) {
			decodeHandler.quitSynchronously();
			decodeHandler = null;
		}
		inactivityTimer.cancel();
		ambientLightManager.stop();
		beepManager.close();
		cameraManager.closeDriver();
		// Without a surface the callback is still registered from onResume; removing it keeps a
		// late surfaceCreated from opening the camera after pause.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		resultReceived = false;

		// Camera objects are rebuilt on each resume because onPause closed the driver and dropped
		// the handler.
		cameraManager = new CameraManager(getActivity());

		viewfinderView = (ViewfinderView) rootView.findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);

		decodeHandler = null;

		showViewfinder();
		
		SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (hasSurface) {
			// The surface still exists, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder.addCallback(this);
		}

		beepManager.updatePrefs();
		ambientLightManager.start(cameraManager);

		inactivityTimer.start();

		Intent intent = getActivity().getIntent();

		// Formats and character set are cleared on each resume and refilled only from the hosting
		// activity's intent.
		decodeFormats = null;
		characterSet = null;
		if (intent != null) {
			String action = intent.getAction();
			if ("com.google.zxing.client.android.SCAN".equals(action)) {
				// Read the formats and hints the intent requested.
				decodeFormats = ScanIntentParser.parseFormats(intent);
				decodeHints = ScanHintsParser.parseHints(intent);

				// A manual framing rect is set only when both extras exist and both are above 0.
				if (intent.hasExtra("SCAN_WIDTH") && intent.hasExtra("SCAN_HEIGHT")) {
					int width = intent.getIntExtra("SCAN_WIDTH", 0);
					int height = intent.getIntExtra("SCAN_HEIGHT", 0);
					if (width > 0 && height > 0) {
						cameraManager.setManualFramingRect(width, height);
					}
				}

				if (intent.hasExtra("SCAN_CAMERA_ID")) {
					// A negative id leaves the manual camera id unset.
					int cameraId = intent.getIntExtra("SCAN_CAMERA_ID", -1);
					if (cameraId >= 0) {
						cameraManager.setManualCameraId(cameraId);
					}
				}

			}
			characterSet = intent.getStringExtra("CHARACTER_SET");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A null holder is only logged here; initCamera then throws IllegalStateException for it.
		if (holder == null) {
			Logger.error(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		// hasSurface is set before initCamera so onResume and any repeated callback see the
		// surface as present.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; the camera itself is closed in onPause.
		hasSurface = false;
	}

}
