/*
 * Moves a point along a path of waypoints, each leg drawn as a quadratic Bezier whose control
 * point is the leg's midpoint turned 15° to a random side. Each update advances the travelled
 * distance by the VelocityController's speed and finds the point on the current leg. It slows down
 * near sharp corners and when the heading changes a lot, and turns the actor toward the motion
 * through an AngleInterpolator. Only rotation is set on the actor; the position is read through
 * getCurrPoint. init must come before update, and the listener is called once when the last
 * waypoint is reached.
 */
package com.soldatix.petool.gamescreen.behavior;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class PathController {
	private Array<Vector2> path;
	private float dist;
	private float travelledDist;
	private Path<Vector2> currentLine;
	private float nextDst, prevDst;
	private int targetIndex;
	private float bgWidth;
	private float bgHeight;
	private float speedRate = 1;
	private boolean initialized;
	private final Listener listener;
	private final AngleInterpolator angleInterpolator;
	private VelocityController velocityController;

	private final Vector2 prevPoint = new Vector2();
	private final Vector2 currPoint = new Vector2();
	private boolean finished = true;
	private final Vector2 tmp = new Vector2();

	private float maxVel;
	private float accel;


	public PathController(Listener listener, Actor toy, float maxVel, float accel) {
		this.listener = listener;
		this.angleInterpolator = new AngleInterpolator(toy);
		this.maxVel = maxVel;
		this.accel = accel;
	}

	/**
	 * The path needs at least two points, since the first leg runs from index 0 to 1; the list is
	 * held, not copied, and speedRate scales speed, acceleration and turning.
	 */
	public void init(Array<Vector2> path, float speedRate, float bgWidth, float bgHeight) {
		this.path = path;
		this.bgWidth = bgWidth;
		this.bgHeight = bgHeight;
		this.speedRate = speedRate;
		initialized = true;
		finished = false;

		angleInterpolator.init(speedRate);
		velocityController = new VelocityController();
		velocityController.setMaxVel(this.maxVel * speedRate);
		velocityController.setAccel(this.accel * speedRate);
		prevPoint.set(path.first());
		this.currPoint.set(prevPoint);

		dist = calcDist();
		nextDst = prevDst = travelledDist = 0;
		targetIndex = 1;
		createLine();
	}

	public void setRotationSpeed(float rotationSpeed) {
		angleInterpolator.setRotationSpd(rotationSpeed);
	}

	public void setVelToMax() {
		velocityController.setVel(maxVel * speedRate);
	}

	/**
	 * prevDst and nextDst are cumulative straight-line distances to the leg's start and end, so
	 * progress on the curve is measured against chord length.
	 */
	private void createLine() {
		Vector2 startPoint = path.get(targetIndex - 1);
		Vector2 targetPoint = path.get(targetIndex);

		currentLine = new Bezier<Vector2>(startPoint, getMidPoint(startPoint, targetPoint), targetPoint);
		prevDst = nextDst;
		nextDst += tmp.set(targetPoint).dst(startPoint);
	}

	private float calcDist() {
		float result = 0;
		for (int i = 1; i < path.size; i++) {
			result += tmp.set(path.get(i)).dst(path.get(i - 1));
		}
		return result;
	}

	public void update(float delta) {
		if (!initialized || finished) return;

		prevPoint.set(currPoint);
		velocityController.update(delta);
		travelledDist += velocityController.getVel() * delta;
		// Clamped so that the final leg ends exactly at the last waypoint.
		travelledDist = Math.min(travelledDist, dist);
		float velFactor = 1;

		// Reaching the leg's end snaps the point to the waypoint; a large step may pass a
		// waypoint, but only one leg is advanced per update.
		if (travelledDist >= nextDst) {
			currPoint.set(path.get(targetIndex));
			if (targetIndex == path.size - 1) {
				finished = true;
				initialized = false;
				listener.onPathFinished();
			} else {
				targetIndex++;
				createLine();
			}
		} else {
			// calculating point on line:
			float lineRate = (travelledDist - prevDst) / (nextDst - prevDst);
			float impactRate;
			float linePartRate;
			// Slows in the last 20% of a leg before a corner and in the first 15% after one. For
			// example, lineRate 0.9 gives linePartRate 0.25 and a 90° corner gives impactRate 0.6,
			// so the factor is 0.1 + 0.9·(0.4 + 0.15) = 0.595.
			if (lineRate > 0.8f &&  targetIndex < path.size - 1) {
				impactRate = calcImpactRate(targetIndex - 1);
				linePartRate = (1 - lineRate) / 0.2f;
				linePartRate *= linePartRate;
				velFactor *= 0.1f + 0.9f * (1 - impactRate + impactRate * linePartRate);
			} else if (lineRate < 0.15f && targetIndex > 1) {
				impactRate = calcImpactRate(targetIndex - 2);
				linePartRate = lineRate / 0.15f;
				linePartRate *= linePartRate;
				velFactor *= 0.1f + 0.9f * (1 - impactRate + impactRate * linePartRate);
			}

			currentLine.valueAt(currPoint, lineRate);
		}

		if (!finished) {
			float targetAngle = tmp.set(currPoint).sub(prevPoint).angle();
			// Slows while the actor still faces away from its motion: a 90° gap gives rate 0.5 and
			// a factor of 0.05 + 0.95·0.25 ≈ 0.29, while a 0° gap leaves the factor at 1.
			float angleSlowRate = (180 - Math.abs(angleInterpolator.getDiff(targetAngle))) / 180f;
			velFactor *= 0.05f + 0.95f * angleSlowRate * angleSlowRate;
			velocityController.setVelFactor(velFactor);

			angleInterpolator.updateAngle(targetAngle, delta);
		}
	}

	/** @return Calculates impact rate as 0.2-1 by two line directions: first is defined by points firstIndex and firstIndex+1, second
	 *         is defined by points firstIndex + 1 and firstIndex + 2. */
	private float calcImpactRate(int firstIndex) {
		float a1 = tmp.set(path.get(firstIndex + 1)).sub(path.get(firstIndex)).angle();
		float a2 = tmp.set(path.get(firstIndex + 2)).sub(path.get(firstIndex + 1)).angle();
		// Going straight on gives 0.2 and a full reversal gives 1.
		return 0.2f + 0.8f * Math.abs(AngleInterpolator.getDiff(a1, a2)) / 180;
	}

	public boolean isFinished() {
		return finished;
	}

	public Vector2 getPrevPoint() {
		return prevPoint;
	}

	public Vector2 getCurrPoint() {
		return currPoint;
	}

	public float getVelFactor() {
		return velocityController.getVelFactor();
	}

	public float getSpeedRate() {
		return speedRate;
	}

	private Vector2 getMidPoint(Vector2 startPoint, Vector2 targetPoint) {
		Vector2 result = new Vector2();

		float angle = 15;

		// random side of the curve
		if (MathUtils.randomBoolean()) angle *= -1;

		calcMidPoint(result, startPoint, targetPoint, angle);
		// If the control point falls outside the background, the other side is tried; if that one
		// is outside too, it is kept anyway.
		if (!inBounds(result)) {
			angle *= -1;
			calcMidPoint(result, startPoint, targetPoint, angle);
			if (!inBounds(result)) {
				// both sides out of bounds: the last point is kept
			}
		}
		return result;
	}

	private boolean inBounds(Vector2 point) {
		return point.x > 0 && point.x < bgWidth && point.y > 0 && point.y < bgHeight;
	}

	private void calcMidPoint(Vector2 midPoint, Vector2 startPoint, Vector2 targetPoint, float angle) {
		midPoint.set(targetPoint).sub(startPoint).scl(0.5f).rotate(angle).add(startPoint);
	}

	public interface Listener {
		void onPathFinished();
	}
}
