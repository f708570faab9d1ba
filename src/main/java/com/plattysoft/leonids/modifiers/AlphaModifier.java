/*
 * Fades a particle's alpha from startAlpha to endAlpha between two times, with the curve shaped by
 * an Interpolator. Before the window the particle holds the start value, and after it the end
 * value.
 */
package com.plattysoft.leonids.modifiers;

import android.view.animation.Interpolator;

import com.plattysoft.leonids.Particle;

public class AlphaModifier implements ParticleModifier {

	private int endAlpha;
	private int startAlpha;
	private long startTime;
	private long endTime;
	private float duration;
	private float alphaDelta;
	private Interpolator interpolator;

	public AlphaModifier(int startAlpha, int endAlpha, long startTime, long endTime, Interpolator interpolator) {
		this.startAlpha = startAlpha;
		this.endAlpha = endAlpha;
		this.startTime = startTime;
		this.endTime = endTime;
		// Duration and delta are computed once here rather than on every frame.
		this.duration = endTime - startTime;
		this.alphaDelta = endAlpha - startAlpha;
		this.interpolator = interpolator;
	}
	
	@Override
	public void apply(Particle particle, long miliseconds) {
		if (miliseconds < startTime) {
			particle.alpha = startAlpha;
		} else if (miliseconds > endTime) {
			particle.alpha = endAlpha;
		} else {
			// Example: times 0 to 1000 ms and alpha 255 to 0 with a linear interpolator. At 250
			// ms, progress is 0.25 and alpha is 255 + 0.25 × -255 = 191.25, cast to 191.
			float normalizedTime = (miliseconds - startTime) * 1.0f / duration;
			float progress = interpolator.getInterpolation(normalizedTime);
			
			particle.alpha = (int) (startAlpha + (progress * alphaDelta));
		}
	}

}
