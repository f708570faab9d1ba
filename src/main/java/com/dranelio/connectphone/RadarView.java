/*
 * Radar drawing with four modes picked by the flags scanning, pulsing, showingText and
 * showingIdle. start, startPulse and stop set the flags and invalidate, and onDraw draws each mode
 * whose flag is set. In scanning mode a sweep gradient turns 7 degrees per frame and onDraw
 * invalidates again, which keeps frames coming until stop clears the flag. start may also play a
 * looping scan sound, which stop releases.
 */
package com.dranelio.connectphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.dranelio.R;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.Logger;
import com.dranelio.util2.SoundPlayer;

/**
 * 雷达扫描效果
 *
 */
public class RadarView extends View {
	
	Shader sweepShader;
	private String label;
	/**
	 * Sweep rotation in degrees, kept from 0 to 359 by drawSweepFrame.
	 */
	int angle = 0;
	boolean enabled = true;
	boolean scanning = false;
	boolean pulsing = false;
	boolean showingText = false;
	boolean showingIdle = false;
	private long duration = 500;
	int color = 0xFF850707;

	/**
	 * Non-null only after start found volume above zero and sound enabled in AppPrefs.
	 */
	MediaPlayer player = null;
	AudioManager audioManager = null;
	
	int offset = 0;
	
	private Paint fillPaint = new Paint();
	
	private Paint sweepPaint = new Paint();
	
	private Paint textPaint = new Paint();
	
	Handler handler = new Handler();
	
	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		fillPaint.setColor(0xFF850707);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setAlpha(255);
		fillPaint.setAntiAlias(true);
		fillPaint.setStrokeWidth(2.0f);

		sweepPaint.setStyle(Style.FILL);
		sweepPaint.setAlpha(255);
		sweepPaint.setAntiAlias(true);

		
		textPaint.setColor(0x33FFFFFF);
		textPaint.setTextSize(16);
		
		rotationMatrix = new Matrix();
	}
	
	int ringCount = 10;
	
	
	private void drawPulse(Canvas canvas, float delta) {

		int width = getWidth();
		int height = getHeight();
		
		float circleX = getLeft() + width / 2.0f;
		float circleY = getTop() + height / 2.0f;
		float interval = delta;
		
		drawRadar(canvas, circleX, circleY, interval, color);

	}
	
	/**
	 * Draws a filled disc of radius 4×interval, five rings at 0 to 4×interval, and a crosshair.
	 * For a width of 400, interval is 50, so the disc has radius 200 and the rings sit at 0, 50,
	 * 100, 150 and 200.
	 */
	private void drawRadar(Canvas canvas, float circleX, float circleY, float interval, int color) {
        float outRadius = interval * 4;
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(color);
		canvas.drawCircle(circleX, circleY, outRadius, fillPaint);
		
		fillPaint.setStyle(Style.STROKE);
		fillPaint.setColor(0x33FFFFFF);
		
		for (int i = 0; i < 5; ++i) {
			canvas.drawCircle(circleX, circleY, i * interval, fillPaint);
		}
		
		fillPaint.setStyle(Style.STROKE);
		fillPaint.setColor(0x33FFFFFF);

		canvas.drawLine(circleX - outRadius, circleY, circleX + outRadius,  circleY, fillPaint);
		
		canvas.drawLine(circleX, circleY - outRadius, circleX, circleY + outRadius, fillPaint);
	}
	
	private void drawLabel(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		
		// width / 2 is integer division before the result becomes a float, so an odd width loses
		// the half pixel.
		float circleX = getLeft() + width / 2;
		float circleY = getTop() + height / 2;
		float interval = width / 8;
		
		drawRadar(canvas, circleX, circleY, interval, color);
		
		// The label starts at the left edge, with its baseline on the centre line.
		canvas.drawText(label, 0, circleY, textPaint);
	}
	
	public void stop() {
		scanning = false;	
		pulsing = false;
		showingText = false;
		showingIdle = false;
		// The player is stopped and released only while it is playing.
		if (player != null && player.isPlaying()) {
			player.stop();
			player.release();
			player = null;
		}
		invalidate();
		
		Logger.info("TEST_RADAR", "stop ?");
	}
	
	
	public void start(int color) {
		this.color = color;
		fillPaint.setColor(this.color);
		scanning = true;		
		pulsing = false;
		showingText = false;
		showingIdle = false;
		
		// Sound plays only when the stream volume is above zero and the sound preference is on.
		// Each start creates a new MediaPlayer.
		if (SoundPlayer.getInstance().getStreamVolume(getContext()) > 0 && AppPrefs.isNeedSound(getContext())) {
			player=MediaPlayer.create(getContext(), R.raw.scan_soundpool);
			player.setVolume(0.1f, 0.1f);
			player.setLooping(true);
			player.start();
		}
		
		
		invalidate(); // Force a re-draw
	}
	
	private Matrix rotationMatrix;
	
	
	public void drawSweepFrame(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		
		float circleX = getLeft() + width / 2;
		float circleY = getTop() + height / 2;
		float interval = width / 8;

		drawRadar(canvas, circleX, circleY, interval, color);
				
		rotationMatrix.setRotate(angle, circleX, circleY);
		// The shader is built once, around the centre seen on the first sweep frame, and only its
		// matrix changes after that.
		if (sweepShader == null) {
			sweepShader = new SweepGradient(circleX, circleY, new int[] {0x00000000, 0x80FFFFFF}, null);
			sweepPaint.setShader(sweepShader);	
		}
		sweepShader.setLocalMatrix(rotationMatrix);
		
		// The angle wraps to 0 once it reaches 360, for example 357 + 7 = 364 becomes 0.
		angle += 7;
		if (angle >= 360) {
			angle = 0;
		}
	
		// A radius of width / 2 roughly matches the 4×interval disc, so the sweep covers the whole
		// radar.
		canvas.drawCircle(circleX, circleY, width / 2, sweepPaint);
	}
	
	public void startPulse() {
		pulsing = true;
		scanning = false;
		showingText = false;
		showingIdle = false;
		
		// Force a re-draw
		invalidate();
	}
	
	public void drawIdle(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		
		float circleX = getLeft() + width / 2;
		float circleY = getTop() + height / 2;
		float interval = width / 8;
		
		drawRadar(canvas, circleX, circleY, interval, 0x4CFFFFFF);
	}
	
	
	/**
	 * Only the flag is cleared and nothing is invalidated, so the last pulse frame stays until the
	 * next redraw.
	 */
	public void stopPulse() {
		pulsing = false;
	}
	
	/**
	 * Starts scanning again with the last colour passed to start.
	 */
	public void restart() {
		start(color);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {	
		super.onDraw(canvas);
		
		if (pulsing) {
			int width = getWidth();
			int interval = width / 8;
			drawPulse(canvas, interval);
					
		}
		
		if (scanning) {
			drawSweepFrame(canvas);	
		}
		
		if (showingText) {
			drawLabel(canvas);
		}
		
		if (showingIdle) {
			drawIdle(canvas);
		}
		
		// Invalidating from inside onDraw keeps the sweep animating while scanning is set; stop
		// clears the flag and ends the loop.
		if (scanning) {
			invalidate();
		}
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	
	
}
