package com.plattysoft.leonids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.List;

/**
 * One image in flight: it starts at a point with a speed (pixels per ms), an acceleration, a
 * scale and a turning speed (degrees per second), and lives for a fixed time.
 */
public class Particle {

	public float velocityX;

	public float velocityY;

	float accelerationX;

	float accelerationY;

	float scale = 1f;

	float rotationSpeed;

	public int alpha = 255;

	private final Bitmap image;

	private float startX, startY;

	private float x, y, rotation;

	private long startTime, timeToLive;

	private List<ParticleModifier> modifiers;

	private final Matrix matrix = new Matrix();

	private final Paint paint = new Paint();

	Particle(Bitmap image) {
		this.image = image;
	}

	/** Places the particle, centred on (x, y), and starts its life at startTime. */
	void activate(long startTime, long timeToLive, float x, float y, List<ParticleModifier> modifiers) {
		this.startTime = startTime;
		this.timeToLive = timeToLive;
		this.startX = x - image.getWidth() / 2f;
		this.startY = y - image.getHeight() / 2f;
		this.x = startX;
		this.y = startY;
		this.modifiers = modifiers;
	}

	/** Moves the particle to where it is at time now; false once its life is over. */
	boolean update(long now) {
		long age = now - startTime;
		if (age > timeToLive) {
			return false;
		}
		x = startX + velocityX * age + accelerationX * age * age;
		y = startY + velocityY * age + accelerationY * age * age;
		rotation = rotationSpeed * age / 1000;
		for (ParticleModifier modifier : modifiers) {
			modifier.apply(this, age);
		}
		return true;
	}

	void draw(Canvas canvas) {
		matrix.reset();
		matrix.postRotate(rotation, image.getWidth() / 2f, image.getHeight() / 2f);
		matrix.postScale(scale, scale, image.getWidth() / 2f, image.getHeight() / 2f);
		matrix.postTranslate(x, y);
		paint.setAlpha(alpha);
		canvas.drawBitmap(image, matrix, paint);
	}
}
