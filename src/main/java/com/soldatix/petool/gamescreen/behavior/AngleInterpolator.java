/*
 * Turns an actor's rotation toward a target angle by a limited number of degrees per update,
 * always the short way round, and remembers the last angle it set; init must run first so that the
 * remembered angle starts from the actor's rotation, normalized to 0..360.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class AngleInterpolator {
	private Actor actor;
	private float rotationSpd = 150;
	private float prevAngle;
	private float speedRate = 1;

	public AngleInterpolator(Actor actor) {
		this.actor = actor;
	}

	public void init(float speedRate) {
		this.speedRate = speedRate;
		normalizeAngle(actor);
		prevAngle = actor.getRotation();
	}

	public void setRotationSpd(float rotationSpd) {
		this.rotationSpd = rotationSpd;
	}

	public void updateAngle(float angle, float delta) {
		float diff = getDiff(angle);

		float maxDiff = speedRate * rotationSpd * delta;
		float angleToSet = angle;
		if (Math.abs(diff) > maxDiff) {
			// Bigger gaps get a bigger cap, scaled from 0.5 at no gap up to 1 at 180°. With
			// rotationSpd 150, speedRate 1 and delta 0.1 the cap is 15, and a 90° gap scales it by
			// 0.75, so the actor turns 11.25° toward the target.
			maxDiff *= Math.abs(diff) / 180f * 0.5f + 0.5f;
			angleToSet = prevAngle + Math.signum(diff) * maxDiff;
		}
		actor.setRotation(angleToSet);

		prevAngle = angleToSet;
	}

	private static float normalizeDiff(float diff) {
		if (Math.abs(diff) > 180) {
			if (diff > 180) {
				diff -= 360;
			} else {
				diff += 360;
			}
		}
		return diff;
	}

	public float getDiff(float angle) {
		return getDiff(prevAngle, angle);
	}
	
	public static float getDiff(float prevAngle, float angle) {
		float diff = angle - prevAngle;
		return normalizeDiff(diff);
	}

	public static void normalizeAngle(Actor actor) {
		actor.setRotation(normalizeAngle(actor.getRotation()));
	}

	public static float normalizeAngle(float angle) {
		while (angle > 360) {
			angle -= 360;
		}
		while (angle < 0) {
			angle += 360;
		}
		return angle;
	}
}
