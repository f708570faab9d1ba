package com.plattysoft.leonids.modifiers;

import com.plattysoft.leonids.Particle;

/**
 * Changes a particle as it ages.
 */
public interface ParticleModifier {

	/** @param miliseconds the particle's age */
	void apply(Particle particle, long miliseconds);
}
