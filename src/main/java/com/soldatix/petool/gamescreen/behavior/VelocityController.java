/*
 * Holds a scalar speed that integrates the current acceleration on each update and is clamped
 * between zero and maxVel × velFactor. Callers set the speed and acceleration directly and poll
 * isMax or isMin.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.MathUtils;

public class VelocityController {
	private float vel;

	private float accel = 1000;
	private float maxVel = 500;

	private float velFactor = 1;

	public void setAccel(float accel) {
		this.accel = accel;
	}

	public void update(float delta) {
		vel += accel * delta;
		// Example: vel 100, accel -600 and delta 0.5 give -200, which is clamped to 0, so isMin
		// then holds.
		vel = MathUtils.clamp(vel, 0, maxVel * velFactor);
	}

	public void setMaxVel(float maxVel) {
		this.maxVel = maxVel;
	}

	public void setVel(float vel) {
		this.vel = vel;
	}

	public void setVelFactor(float velFactor) {
		this.velFactor = velFactor;
	}

	public float getVel() {
		return vel;
	}

	public float getVelFactor() {
		return velFactor;
	}

	public float getMaxVel() {
		return maxVel;
	}

	public boolean isMax() {
		return MathUtils.isEqual(vel, maxVel);
	}

	public boolean isMin() {
		return MathUtils.isEqual(vel, 0);
	}
}
