/*
 * Circular progress indicator: a filled disc, a track ring and a progress arc swept clockwise from
 * the top by progress degrees, with an optional icon, title and subtitle. A java.util.Timer drives
 * progress through ProgressTimerTask, and when the arc is full ProgressRunnable reports the final
 * state to the ErrorHandler according to mode. showStatus and startProgress begin a sweep;
 * showDefaultSuccess, showSuccess and showFailure rush it to the end under a new state. reset, or
 * any non-visible setVisibility, stops the sweep. startProgress can also listen for Wi-Fi
 * authentication errors.
 */
package com.dranelio.connectphone;

import com.dranelio.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dranelio.connectphone.errors.ConnectErrorType;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;
import com.dranelio.util2.SoundPlayer;

import java.util.Date;
import java.util.Timer;

public class TasksCompletedView extends View {
	private Paint circlePaint;
	private Paint progressPaint;
	private Paint textPaint;
	/**
	 * Degrees in a full sweep; the arc angle equals progress.
	 */
	int maxProgress;
	/**
	 * Written from the Timer thread by ProgressTimerTask and read in onDraw.
	 */
	int progress;

	private float radius;
	private float progressRadius;
	private float ringStrokeWidth;

	protected Bitmap icon;

	private Paint trackPaint;
	protected int centerX;
	protected int centerY;
	private int circleColor;
	private int ringColor;
	private int trackColor;
	private int errorColor;
	private float textHeight;
	private float textWidth;
	private String subtitleText;

	private float iconTopMargin;
	private float titleBottomMargin;
	private float subtitleBottomMargin;
	private int textColor;
	private int defaultTextColor;
	/**
	 * Replaced by a new Timer for each run, since a cancelled Timer cannot be rescheduled.
	 */
	Timer timer;
	Handler handler;
	private Paint secondaryTextPaint;

	/**
	 * 0 after construction, 1 after showStatus and 2 after startProgress; ProgressRunnable chooses
	 * its listener calls by it.
	 */
	int mode;

	private String titleText;
	private final int defaultTextSize = 16;

	/**
	 * Set by showStatus. Values 1 and 2 select a ring color and a title in showDefaultSuccess;
	 * other values keep the defaults.
	 */
	private int type = 0;
	ErrorHandler connectListener;
	SupplicantStateReceiver supplicantReceiver;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);

		maxProgress = 360;
		mode = 0;
		type = 0;
		handler = new Handler();

		initResources(context, attrs);
		initPaints();
	}

	private void initResources(Context context, AttributeSet attrs) {
		circleColor = Color.rgb(244, 244, 244);
		ringColor = Color.rgb(133, 7, 7);
		trackColor = Color.rgb(222, 232, 232);
		errorColor = Color.rgb(220, 54, 37);

		textColor = Color.rgb(166, 7, 7);
		defaultTextColor = Color.rgb(0, 0, 0);

		ringStrokeWidth = getResources().getDimensionPixelOffset(
				R.dimen.ring_stroke_width);

		iconTopMargin = getContext().getResources().getDimension(
				R.dimen.device_list_icon_top_margin);
		titleBottomMargin = getContext().getResources().getDimension(
				R.dimen.text_title_bottom_margin);
		subtitleBottomMargin = getContext().getResources().getDimension(
				R.dimen.text_secondary_bottom_margin);
	}

	private void initPaints() {
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.FILL);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(ringColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(ringStrokeWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND); // 设置圆弧为圆角状

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(getResources().getColor(R.color.text_title));
		textPaint
				.setTextSize(AppUtils.dpToPx(getContext(), defaultTextSize));
		
		secondaryTextPaint = new Paint();
		secondaryTextPaint.setAntiAlias(true);
		secondaryTextPaint.setStyle(Paint.Style.FILL);
		secondaryTextPaint.setColor(getResources().getColor(R.color.text_title));
		secondaryTextPaint
				.setTextSize(AppUtils.dpToPx(getContext(), defaultTextSize));

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(fm.descent - fm.ascent);

		trackPaint = new Paint();
		trackPaint.setAlpha(255);
		trackPaint.setColor(trackColor);
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(ringStrokeWidth);
	}


	/**
	 * Restarts from zero at one degree per 30 ms. Under DOING, ProgressTimerTask drops to 150 ms
	 * at 180 degrees, so a full sweep takes about 5.4 s plus 27 s before ProgressRunnable fires.
	 */
	private void startProgressTimer() {
		progress = 0;
		cancelTimer();
		timer = new Timer();
		ProgressTimerTask task = new ProgressTimerTask(this,
				OperationState.STATE_DOING);
		timer.schedule(task, new Date(), 30);
	}

	/**
	 * unregisterReceiver throws for a receiver that is not registered. The exception is swallowed,
	 * so this can run in any state.
	 */
	private void unregisterStateReceiver() {
		try {
			Logger.info("pwd_action", "unregisterReceiver");

			getContext().unregisterReceiver(supplicantReceiver);

			supplicantReceiver = null;
		} catch (Exception localException) {

		}
	}

	/**
	 * Recycles without clearing the field; onDraw skips a recycled icon until a new one is
	 * decoded.
	 */
	public void recycleIcon() {
		if (icon != null)
			icon.recycle();
	}

	/**
	 * Plays the searching sound, which hideStatus stops, and starts the slow DOING sweep. When
	 * that sweep completes in mode 1, the listener's dismissDialog runs.
	 */
	public void showStatus(int type) {
		this.type = type;
		mode = 1;

		SoundPlayer.getInstance().playSound(getContext(),
				R.raw.searching);

		recycleIcon();

		if (type == 1) {
			ringColor = Color.rgb(97, 97, 97);
		} else if (type == 2) {
			ringColor = Color.rgb(0, 188, 242);
		}
		progressPaint.setColor(ringColor);
		circlePaint.setColor(-723724);
		trackPaint.setColor(-2168600);
		textColor = getResources().getColor(R.color.text_title);
		textPaint.setColor(textColor);

		titleText = getContext().getString(R.string.wifi_connecting);
		subtitleText = "";
		icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_search_white_36dp);
		postInvalidate();

		startProgressTimer();
	}

	/**
	 * Replaces the running sweep with 2 ms ticks from the current progress under the new state.
	 * E.g. from 200, the last 160 degrees take about 320 ms. The slowdown at 180 applies only to
	 * DOING.
	 */
	public void animateProgress(OperationState state) {
		if (progress <= maxProgress) {
			cancelTimer();
			timer = new Timer();
			ProgressTimerTask task = new ProgressTimerTask(this, state);
			timer.schedule(task, new Date(), 2);
		}
	}

	public void startProgressDefault(boolean registerReceiver) {
		startProgress(registerReceiver, -485347);
	}

	/**
	 * Starts a mode 2 sweep with the given arc color. With registerReceiver set, any old receiver
	 * is removed first, so only one listens for supplicant state changes.
	 */
	public void startProgress(boolean registerReceiver, int color) {
		mode = 2;
		recycleIcon();
		progressPaint.setColor(color);
		circlePaint.setColor(-723724);
		trackPaint.setColor(-2168600);

		startProgressTimer();

		Logger.info("pwd_action", "registerReceiver");

		if (registerReceiver) {
			unregisterStateReceiver();
			supplicantReceiver = new SupplicantStateReceiver(this);

			getContext().registerReceiver(
					supplicantReceiver,
					new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
		}
	}

	/**
	 * Stops the timer and the receiver, clears the text and icon, and zeroes progress. The redraw
	 * is only posted, so it sees the zeroed progress and draws an empty ring.
	 */
	public void reset() {
		titleText = "";
		subtitleText = "";
		unregisterStateReceiver();
		cancelTimer();

		recycleIcon();
		postInvalidate();
		progress = 0;
		clearAnimation();
	}

	/**
	 * Finishes the sweep as SUCCESS with the given arc color, keeping the current title and
	 * subtitle; in mode 2 this ends in showProgress.
	 */
	public void showSuccess(int loadingColor) {
		recycleIcon();
		unregisterStateReceiver();

		progressPaint.setColor(loadingColor);
		circlePaint.setColor(-723724);
		trackPaint.setColor(-2168600);

		animateProgress(OperationState.STATE_SUCCESS);
	}

	/**
	 * purge drops cancelled tasks from the queue. The field keeps the dead Timer until a caller
	 * assigns a new one.
	 */
	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	/**
	 * Same SUCCESS finish as showSuccess, but it also sets a done icon and a title from type; in
	 * mode 1 it ends in showResult.
	 */
	public void showDefaultSuccess() {

		recycleIcon();

		if (type == 1) {
			ringColor = Color.rgb(97, 97, 97);
			textColor = getResources().getColor(
					R.color.text_title);

			titleText = getContext().getString(
					R.string.wifi_create_title);
			subtitleText = NetworkUtil.getCurrentSsid(getContext());
		} else if (type == 2) {
			ringColor = Color.rgb(0, 188, 242);
			textColor = getResources().getColor(
					R.color.text_title);

			titleText = getContext().getString(
					R.string.wifi_join_title);
			subtitleText = NetworkUtil.getCurrentSsid(getContext());
		} else {
			titleText = getContext().getString(
					R.string.wifi_connect);
			subtitleText = "";
			textColor = getResources().getColor(
					R.color.text_title);
		}

		progressPaint.setColor(ringColor);
		circlePaint.setColor(-723724);
		trackPaint.setColor(-2168600);
		textPaint.setColor(textColor);
		
		icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_done_white_36dp);
		postInvalidate();

		animateProgress(OperationState.STATE_SUCCESS);
	}

	/**
	 * Paints the arc and title in the error color, then finishes as FAILURE. Mode 1 then calls
	 * showSettings, and mode 2 plays the disabled sound again.
	 */
	public void showFailure() {

		SoundPlayer.getInstance().playSound(getContext(),
				R.raw.button_disabled);

		recycleIcon();

		progressPaint.setColor(errorColor);
		textColor = errorColor;
		textPaint.setColor(errorColor);
		circlePaint.setColor(-723724);
		trackPaint.setColor(-2168600);

		titleText = getContext().getString(R.string.error_connect_failed);
		subtitleText = "";
		icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_error_white_36dp);
		postInvalidate();

		animateProgress(OperationState.STATE_FAILURE);
	}

	/**
	 * Type 0 leaves ringColor as it is, so the arc keeps the last ring color set.
	 */
	public void resetToDefault() {
		showStatus(0);
	}

	public void hideStatus() {
		SoundPlayer.getInstance().stopSound(getContext(),
				R.raw.searching);

		recycleIcon();

		postInvalidate();

		cancelTimer();
	}

	public void showLoading() {
		showSuccess(-485347);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The geometry is recomputed each frame from the current size. Width 300 and stroke 10
		// give radius 140 for the disc and 145 for the ring, whose 10 px stroke then reaches the
		// view's edge. Only the width sets the radii, so a view shorter than it is wide clips the
		// ring.
		radius = getWidth() / 2 - ringStrokeWidth;
		progressRadius = radius + ringStrokeWidth / 2f;
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		canvas.drawCircle(centerX, centerY, radius, circlePaint);
		canvas.drawCircle(centerX, centerY, progressRadius, trackPaint);

		if (progress > 0) {
			RectF oval = new RectF();
			oval.left = (centerX - progressRadius); // 左上角的x
			oval.top = (centerY - progressRadius); // 左上角的y
			oval.right = (centerX + progressRadius); // 右下角的x
			oval.bottom = (centerY + progressRadius); // 右下角的y

			canvas.drawArc(oval, -90, progress, false, progressPaint); // 绘制进度圆弧
		}

		if (icon != null && (!icon.isRecycled())) {
			canvas.drawBitmap(icon, centerX - icon.getWidth() / 2,
					iconTopMargin, null);
		}

		if (!TextUtils.isEmpty(titleText)) {
			textPaint.setColor(textColor);
			textPaint.setTextSize(AppUtils.dpToPx(getContext(),
					defaultTextSize));
			textWidth = textPaint.measureText(titleText, 0,
					titleText.length());
			canvas.drawText(titleText, centerX - textWidth / 2,
					getHeight() - titleBottomMargin - textHeight, textPaint);
		}

		// The subtitle borrows textPaint with the subtitle color. The title branch resets color
		// and size each frame, so settings do not carry over between the two lines.
		if (!TextUtils.isEmpty(subtitleText)) {
			textPaint.setColor(getResources().getColor(
					R.color.text_subtitle));
			textPaint.setTextSize(AppUtils.dpToPx(getContext(),
					defaultTextSize));
			textWidth = textPaint.measureText(subtitleText, 0,
					subtitleText.length());

			// Text as wide as the view or wider is re-measured at 12 dp; no further shrinking is
			// tried.
			if (textWidth >= getWidth()) {
				textPaint.setTextSize(AppUtils.dpToPx(
						getContext(), 12));
				textWidth = textPaint.measureText(subtitleText, 0,
						subtitleText.length());
			}

			canvas.drawText(subtitleText, centerX - textWidth / 2,
					getHeight() - subtitleBottomMargin
							- textHeight, textPaint);
		}
	}

	public void setBackround(int resId) {
		recycleIcon();
		icon = BitmapFactory.decodeResource(getResources(), resId);
		postInvalidate();
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setOnConnectOrCreateStateChangeListener(
			ErrorHandler listener) {
		this.connectListener = listener;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	/**
	 * Takes effect only through showStatus(0) or showDefaultSuccess with type 0, which paint the
	 * arc with ringColor; nothing is redrawn here.
	 */
	public void setRingColor(int ringColor) {
		this.ringColor = ringColor;
	}

	/**
	 * Any non-visible state tears down the timer, the receiver and the text through reset before
	 * the change.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility != View.VISIBLE) {
			reset();
		}

		super.setVisibility(visibility);
	}

	static class SupplicantStateReceiver extends BroadcastReceiver {
		final TasksCompletedView view;

		SupplicantStateReceiver(TasksCompletedView view) {
			this.view = view;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			Logger.info("pwd_action", "action is " + action);

			int i;
			if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
				i = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0);

				Logger.info("pwd_action", "value is " + i);

				// Only authentication errors reach the listener, as TYPE_PASSWORD. Other
				// supplicant errors, and a missing extra (read as 0), are only logged.
				if (i == WifiManager.ERROR_AUTHENTICATING
						&& view.connectListener != null) {

					view.connectListener
							.showError(ConnectErrorType.TYPE_PASSWORD);
				}
			}
		}
	}
}
