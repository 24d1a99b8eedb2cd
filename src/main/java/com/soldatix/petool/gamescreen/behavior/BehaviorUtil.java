/*
 * Helpers that build scene2d actions for behaviors: a random pause of 0.75 to 1.25 s, and a turn
 * toward a point along the shorter arc.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BehaviorUtil {
	private static final Vector2 tmp = new Vector2();

	public static Action pause() {
		return Actions.delay(MathUtils.random(0.75f, 1.25f));
	}

	public static Action rotate(Actor actor, float destX, float destY) {
		return rotate(actor, destX, destY, 1);
	}

	public static Action rotate(Actor actor, float destX, float destY, float velRate) {
		return rotate(actor, destX, destY, velRate, null);
	}

	public static Action rotate(Actor actor, float destX, float destY, float velRate, Interpolation interpolation) {
		float angle = getRotationAngle(actor, destX, destY);
		float diff = AngleInterpolator.getDiff(actor.getRotation(), angle);

		// The duration is the turn in degrees over 180 times velRate: a 90° turn takes 0.5 s with
		// velRate 1 and 0.25 s with velRate 2. A null interpolation means a linear turn.
		return Actions.rotateBy(diff, Math.abs(diff) / (180 * velRate), interpolation);
	}

	public static float getRotationAngle(Actor actor, float destX, float destY) {
		// Gives the angle in degrees, 0..360, from the actor's position to the point, with 0 along
		// +x and increasing counterclockwise.
		return tmp.set(destX, destY).sub(actor.getX(), actor.getY()).angle();
	}
}
