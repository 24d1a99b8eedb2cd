/*
 * Generates random waypoint paths for an actor inside a background area whose size comes from
 * onResize; until that call the width and height are zero. Each path starts at the actor's current
 * position. The second point is either supplied, chosen so that an actor outside the area heads
 * inward, or picked at random. Every later point continues the direction of the previous segment
 * and is rotated by random steps until it lands inside a randomly sized margin. The shared scratch
 * vectors carry each candidate point from nextPoint through tryAngle.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class PathFactory {

	/**
	 * tmp holds the current segment as a direction vector, and tmp2 receives each rotated
	 * candidate end point; the last value in tmp2 is copied out as the result.
	 */
	private final Vector2 tmp = new Vector2();
	private final Vector2 tmp2 = new Vector2();

	private final Actor toy;

	private float bgWidth;
	private float bgHeight;

	/**
	 * Segment lengths are fractions of bgWidth, so a width of 1000 gives lengths between 200 and
	 * 450.
	 */
	private float lowWLineRate = 0.2f;
	private float highWLineRate = 0.45f;
	/**
	 * Range in degrees of the rotation step used to steer a segment back into bounds.
	 */
	private float lowAngle = 20;
	private float highAngle = 60;

	public PathFactory(Actor toy) {
		this.toy = toy;
	}

	public void onResize(float bgWidth, float bgHeight) {
		this.bgWidth = bgWidth;
		this.bgHeight = bgHeight;
	}

	public Array<Vector2> createInitial(int amount) {
		return createInitial(amount, 0.2f);
	}

	public Array<Vector2> createInitial(int amount, float offsetRate) {
		Vector2 nextPoint = evalInitialNextPoint(offsetRate);
		return create(amount, null, nextPoint);
	}

	/**
	 * An actor left or right of the area gets a point 15–25% or 75–85% across, on its own side, at
	 * a random height. Otherwise the same rule is applied vertically, using y < 0 to decide the
	 * side. offsetRate keeps the free coordinate off the edges: 0.2 gives 20%–80%.
	 */
	private Vector2 evalInitialNextPoint(float offsetRate) {
		Vector2 point = new Vector2();
		if (toy.getX() < 0 || toy.getX() > bgWidth) {
			point.y = bgHeight * MathUtils.random(offsetRate, 1 - offsetRate);
			point.x = bgWidth * (toy.getX() < 0 ?
							MathUtils.random(0.15f, 0.25f) :
							MathUtils.random(0.75f, 0.85f));
		}
		else {
			point.x = bgWidth * MathUtils.random(offsetRate, 1 - offsetRate);
			point.y = bgHeight * (toy.getY() < 0 ?
							MathUtils.random(0.15f, 0.25f) :
							MathUtils.random(0.75f, 0.85f));
		}
		return point;
	}

	public Array<Vector2> create(int amount) {
		return create(amount, null);
	}

	public Array<Vector2> create(int amount, Vector2 prevPoint) {
		return create(amount, prevPoint, null);
	}

	/**
	 * Returns max(amount, 1) + 1 points, because the start point and one next point are always
	 * added.
	 */
	public Array<Vector2> create(int amount, Vector2 prevPoint, Vector2 forcedNextPoint) {
		Array<Vector2> path = new Array<Vector2>();

		Vector2 p1 = new Vector2(toy.getX(), toy.getY());
		path.add(p1);

		if (forcedNextPoint == null) {
			path.add(nextPoint(prevPoint, p1));
		}
		else {
			path.add(new Vector2(forcedNextPoint));
		}

		// Each new point is derived from the last two points, so the heading carries over from one
		// segment to the next.
		for (int i = 1; i < amount; i++) {
			int lastIndex = path.size - 1;
			path.add(nextPoint(path.get(lastIndex - 1), path.get(lastIndex)));
		}

		return path;
	}

	private Vector2 nextPoint(Vector2 p1, Vector2 p2) {
		float len = MathUtils.random(bgWidth * lowWLineRate, bgWidth * highWLineRate);
		if (p1 != null) {
			tmp.set(p2).sub(p1).setLength(len);
		}
		else {
			tmp.set(len, 0).rotate(MathUtils.random() * 360);
		}

		// Rotates the line step by step (in both directions) until its end point lands within the bounds
		float angleStep = MathUtils.random(lowAngle, highAngle);
		// 80% of the time the unrotated direction is skipped, so paths usually turn at each point.
		float initialAngle = MathUtils.randomBoolean(0.8f) ? angleStep : 0;
		// With a step of 20, this tries ±20, ±40, … up to ±220 degrees. If no angle fits, the
		// final candidate in tmp2 is returned as it is.
		for (float i = initialAngle; i < 240; i += angleStep) {
			float angle;
			if (MathUtils.randomBoolean()) {
				angle = i;
			}
			else {
				angle = -i;
			}
			// Both signs are tried at each step, and the random sign order decides which side is
			// taken when both fit.
			if (tryAngle(angle, p2, tmp, tmp2) || tryAngle(-angle, p2, tmp, tmp2)) {
				break;
			}
		}

		return new Vector2(tmp2);
	}

	private boolean tryAngle(float angle, Vector2 startPoint, Vector2 line, Vector2 result) {
		result.set(line).rotate(angle).add(startPoint);
		return inBounds(result);
	}

	/**
	 * The margin is rolled again between 7% and 13% on every call, so the same point can pass one
	 * check and fail the next.
	 */
	private boolean inBounds(Vector2 point) {
		float lowBound = MathUtils.random(0.07f, 0.13f);
		float highBound = 1 - lowBound;
		return point.x > bgWidth * lowBound && point.x < bgWidth * highBound
				&& point.y > bgHeight * lowBound && point.y < bgHeight * highBound;
	}

	public void setLowWLineRate(float lowWLineRate) {
		this.lowWLineRate = lowWLineRate;
	}

	public void setHighWLineRate(float highWLineRate) {
		this.highWLineRate = highWLineRate;
	}

	public void setLowAngle(float lowAngle) {
		this.lowAngle = lowAngle;
	}

	public void setHighAngle(float highAngle) {
		this.highAngle = highAngle;
	}

	public float getBgWidth() {
		return bgWidth;
	}
}
