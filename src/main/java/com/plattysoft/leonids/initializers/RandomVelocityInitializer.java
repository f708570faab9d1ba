/*
 * Gives each particle a random speed and direction, drawn uniformly from the configured ranges,
 * and stores them as x and y velocity.
 */
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

public class RandomVelocityInitializer implements ParticleInitializer {

	private float minSpeed;

	private float maxSpeed;

	private int minAngle;

	private int maxAngle;

	public RandomVelocityInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.minAngle = minAngle;
		this.maxAngle = maxAngle;
	}
	
	@Override
	public void initParticle(Particle p, Random r) {
		// Pick an angle
		float angle = minAngle;
		// The bound of nextInt excludes maxAngle, so angles run from minAngle to maxAngle minus 1
		// in whole degrees; e.g. 0 and 360 give 0 to 359. maxAngle must not be below minAngle,
		// because nextInt throws on a negative bound.
		if (maxAngle != minAngle) {
			angle = r.nextInt(maxAngle - minAngle) + minAngle;
		}
		
		angle = (float) (angle * Math.PI / 180);
		
		// nextFloat is in [0, 1), so speed runs from minSpeed up to just under maxSpeed.
		float speed = (r.nextFloat() * (maxSpeed - minSpeed)) + minSpeed;
		p.velocityX = (float) (speed * Math.cos(angle));
		p.velocityY = (float) (speed * Math.sin(angle));
	}

}
