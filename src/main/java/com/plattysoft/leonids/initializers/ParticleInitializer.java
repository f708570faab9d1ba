package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

/**
 * Sets a particle's starting state when it is emitted.
 */
public interface ParticleInitializer {

	void initParticle(Particle particle, Random random);
}
