package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.plattysoft.leonids.initializers.ParticleInitializer;
import com.plattysoft.leonids.initializers.RandomVelocityInitializer;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Throws copies of one image over an activity's content from a point or from a view's area. Each
 * particle lives timeToLive ms; at most maxParticles fly at once. The setters shape the particles,
 * emit or oneShot starts the effect, and the layer it draws on goes away when the last one dies.
 */
public class ParticleSystem {

	private final ViewGroup parent;

	private final int maxParticles;

	private final long timeToLive;

	private final Bitmap image;

	private final Random random = new Random();

	private final List<ParticleInitializer> initializers = new ArrayList<>();

	private final List<ParticleModifier> modifiers = new ArrayList<>();

	final List<Particle> particles = new ArrayList<>();

	private int minX, maxX, minY, maxY;

	private int emitted;

	public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
		this.parent = (ViewGroup) activity.findViewById(android.R.id.content);
		this.maxParticles = maxParticles;
		this.timeToLive = timeToLive;
		Drawable drawable = activity.getResources().getDrawable(drawableResId);
		image = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
		drawable.draw(new Canvas(image));
	}

	public ParticleSystem setScaleRange(final float minScale, final float maxScale) {
		initializers.add(new ParticleInitializer() {
			@Override
			public void initParticle(Particle particle, Random r) {
				particle.scale = minScale + r.nextFloat() * (maxScale - minScale);
			}
		});
		return this;
	}

	/** Speeds in pixels per ms, angles in degrees clockwise from 3 o'clock. */
	public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
		initializers.add(new RandomVelocityInitializer(speedMin, speedMax, minAngle, maxAngle));
		return this;
	}

	/** The same speed range in every direction. */
	public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
		return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
	}

	/** Turning speeds in degrees per second. */
	public ParticleSystem setRotationSpeedRange(final float minSpeed, final float maxSpeed) {
		initializers.add(new ParticleInitializer() {
			@Override
			public void initParticle(Particle particle, Random r) {
				particle.rotationSpeed = minSpeed + r.nextFloat() * (maxSpeed - minSpeed);
			}
		});
		return this;
	}

	/** An acceleration in pixels per ms² towards the angle (degrees, 90 is down). */
	public ParticleSystem setAcceleration(float acceleration, int angle) {
		final float ax = (float) (acceleration * Math.cos(Math.toRadians(angle)));
		final float ay = (float) (acceleration * Math.sin(Math.toRadians(angle)));
		initializers.add(new ParticleInitializer() {
			@Override
			public void initParticle(Particle particle, Random r) {
				particle.accelerationX = ax;
				particle.accelerationY = ay;
			}
		});
		return this;
	}

	/** Fades each particle out over the last milliseconds of its life. */
	public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
		modifiers.add(new AlphaModifier(255, 0, timeToLive - milliseconds, timeToLive, interpolator));
		return this;
	}

	/** Emits particlesPerSecond from the point (x, y) of the content for emittingTime ms. */
	public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
		minX = maxX = x;
		minY = maxY = y;
		start(particlesPerSecond, emittingTime, 0);
	}

	/** Emits numParticles at once from random points of the emitter's area. */
	public void oneShot(View emitter, int numParticles) {
		int[] at = new int[2];
		int[] origin = new int[2];
		emitter.getLocationInWindow(at);
		parent.getLocationInWindow(origin);
		minX = at[0] - origin[0];
		maxX = minX + emitter.getWidth();
		minY = at[1] - origin[1];
		maxY = minY + emitter.getHeight();
		start(0, 0, numParticles);
	}

	private void start(final int perSecond, final long emittingTime, int atOnce) {
		final View layer = new View(parent.getContext()) {
			@Override
			protected void onDraw(Canvas canvas) {
				for (Particle particle : particles) {
					particle.draw(canvas);
				}
			}
		};
		parent.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < atOnce; i++) {
			spawn(0);
		}
		ValueAnimator animator = ValueAnimator.ofInt(0, 1);
		animator.setDuration(emittingTime + timeToLive);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				update(animation.getCurrentPlayTime(), perSecond, emittingTime);
				layer.invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				particles.clear();
				parent.removeView(layer);
			}
		});
		animator.start();
	}

	/** Emits what is due by time now, then moves every particle and drops the dead ones. */
	void update(long now, int perSecond, long emittingTime) {
		long due = perSecond * Math.min(now, emittingTime) / 1000;
		while (emitted < due) {
			spawn(now);
		}
		for (int i = particles.size() - 1; i >= 0; i--) {
			if (!particles.get(i).update(now)) {
				particles.remove(i);
			}
		}
	}

	private void spawn(long now) {
		emitted++;
		if (particles.size() >= maxParticles) {
			return;
		}
		Particle particle = new Particle(image);
		for (ParticleInitializer initializer : initializers) {
			initializer.initParticle(particle, random);
		}
		particle.activate(now, timeToLive, minX + random.nextInt(maxX - minX + 1),
				minY + random.nextInt(maxY - minY + 1), modifiers);
		particles.add(particle);
	}
}
