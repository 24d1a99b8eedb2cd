/*
 * Runs a ball toy through a charge, launch and coast cycle. After init, a one-second charge action
 * calls chargeFinished, which launches the ball at MAX_VEL in a random diagonal direction with
 * negative acceleration. updateInternal then moves the ball, slows it and reflects it off the
 * background edges. Once the speed reaches zero, a 1–2 second idle action starts the next charge.
 * A bounce controller separately pulses the ball's scale and plays hit sounds, and the phase field
 * is the state shared by all these controllers.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.petool.common.toys.BallToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.VelocityController;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

/**
 * Ball behavior.
 * <p>
 *     States: Idle -> Charging -> Moving -> Idle.
 * </p>
 */
public class BallBehavior extends BaseBehavior {

	/**
	 * MAX_ACCEL is the gentler deceleration used at high speed, and MIN_ACCEL is the stronger one
	 * approached near rest.
	 */
	private static final float MAX_VEL = 2500;
	private static final float MAX_ACCEL = -200;
	private static final float MIN_ACCEL = -600;
	/**
	 * RADIUS is the touch-catch distance, while COLLISION_RADIUS is how far the ball's centre is
	 * kept from each edge.
	 */
	private static final float RADIUS = 120;
	private static final float COLLISION_RADIUS = 60;

	private final GameContext ctx;
	private final BallToy ball;

	private final ChargePhaseController chargeController;
	private final IdleController idleController;
	private final VelocityController velocityController;
	private final BounceController bounceController;

	private final Vector2 direction = new Vector2();
	private Phase phase = Phase.IDLE;

	private final Vector2 tmp = new Vector2();

	public BallBehavior(GameContext ctx, BallToy toy, ToyOwner owner) {
		super(toy, owner, ToyType.BALL);

		this.ctx = ctx;
		this.ball = toy;

		this.chargeController = new ChargePhaseController();
		this.idleController = new IdleController();
		this.velocityController = new VelocityController();
		this.velocityController.setMaxVel(MAX_VEL);
		this.bounceController = new BounceController();
	}

	@Override
	protected void init() {
		setInitialPos(RADIUS + 36);
		chargeController.start();
	}

	@Override
	protected void onResize(boolean initial) {}

	public void chargeFinished() {
		// Generate random direction
		direction.set(MathUtils.random(0.15f, 0.85f), MathUtils.random(0.15f, 0.85f));
		if (MathUtils.randomBoolean()) direction.x = -direction.x;
		if (MathUtils.randomBoolean()) direction.y = -direction.y;

		velocityController.setVel(velocityController.getMaxVel());
		velocityController.setAccel(MAX_ACCEL);
		phase = Phase.MOVING;

		bounceController.activate();
	}

	private void idleFinished() {
		chargeController.start();
	}

	@Override
	protected void updateInternal(float delta) {
		super.updateInternal(delta);

		// Updated in every phase, so the current jump can finish after 'MOVING' ends.
		bounceController.update(delta);

		if (phase == Phase.MOVING) {
			// Phase switching: 'MOVING' -> 'IDLE'.
			if (velocityController.isMin()) {
				// idleController.start switches the phase to IDLE, so this branch runs only once
				// per stop.
				final float idleTime = MathUtils.random(1f, 2f);
				idleController.start(idleTime);
			}
			else {
				processAccel();

				velocityController.update(delta);

				float dst = velocityController.getVel() * delta;
				// The stored direction becomes this frame's step vector and is normalised again on
				// the next frame.
				direction.nor().scl(dst);
				tmp.set(toy.getX(), toy.getY()).add(direction);
				toy.setPosition(tmp.x, tmp.y);

				processCollisions();
			}
		}
	}

	/**
	 * Above 80% of top speed the launch deceleration is kept. Below it, the deceleration blends
	 * toward MIN_ACCEL: at 40% speed, pow3Out(0.5) = 0.875, so lerp(-200, -600, 0.875) = -550.
	 */
	private void processAccel() {
		final float velRate = velocityController.getVel() / velocityController.getMaxVel();

		final float threshold = 0.8f;
		if (velRate < threshold) {
			final float accelRate = Interpolation.pow3Out.apply(1f - velRate / threshold);
			float accel = MathUtils.lerp(MAX_ACCEL, MIN_ACCEL, accelRate);
			velocityController.setAccel(accel);
		}
	}

	private void processCollisions() {
		boolean bounce = false;
		float norAngle = 0;
		// X and Y are checked separately, so a corner hit clamps both axes and the Y normal
		// overrides the X one.
		if (toy.getX() < COLLISION_RADIUS) {
			bounce = true;
			toy.setX(COLLISION_RADIUS);
			norAngle = 0;
		}
		else if(toy.getX() > bgWidth - COLLISION_RADIUS) {
			bounce = true;
			toy.setX(bgWidth - COLLISION_RADIUS);
			norAngle = 180;
		}

		if (toy.getY() < COLLISION_RADIUS) {
			bounce = true;
			toy.setY(COLLISION_RADIUS);
			norAngle = 90;
		}
		else if(toy.getY() > bgHeight - COLLISION_RADIUS) {
			bounce = true;
			toy.setY(bgHeight - COLLISION_RADIUS);
			norAngle = 270;
		}

		if (bounce) {
			playHitSound();
			ball.animateSquash(norAngle);
			// Reversing the step and then rotating it by twice its angle from the wall normal
			// reflects it off that wall.
			direction.scl(-1);

			float diff = AngleInterpolator.getDiff(direction.angle(), norAngle);
			direction.rotate(2 * diff);
		}
	}

	@Override
	protected boolean isCaught(float x, float y) {
		return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
	}

	private void playHitSound() {
		// The volume runs from 0.2 at rest up to 0.45 at full speed.
		final float vol = 0.2f + 0.25f * velocityController.getVel() / velocityController.getMaxVel();
		ctx.getSounds().playSound(ToySounds.BALL_HIT.random(), vol, toy.getX(), toy.getY());
	}

	/*
	 * FSM Phases.
	 */

	private enum Phase {
		CHARGING,
		MOVING,
		IDLE
	}

	private class IdleController implements Runnable {
		public void start(float duration) {
			phase = Phase.IDLE;

			final Action timerAction = Actions.sequence(
					Actions.delay(duration),
					Actions.run(this)
			);
			// The delay is an actor action, so it advances only as the toy actor acts.
			toy.addAction(timerAction);
		}

		@Override
		public void run() {
			idleFinished();
		}
	}

	private class ChargePhaseController implements Runnable {
		public void start() {
			phase = Phase.CHARGING;
			ball.animateCharging();
			final Action timerAction = Actions.delay(1f, Actions.run(this));
			toy.addAction(timerAction);
		}

		@Override
		public void run() {
			chargeFinished();
		}
	}

	/*
	 * Additional controllers.
	 */

	private class BounceController {
		/**
		 * jumpDuration is the elapsed time of the current jump, while jumpTotalDuration and
		 * scaleGain are fixed for that jump by nextJump.
		 */
		private boolean isActive;
		private float jumpDuration;
		private float jumpTotalDuration;
		private float scaleGain;

		public void activate() {
			isActive = true;
			nextJump();
		}

		public void update(float delta) {
			if (isActive) {
				jumpDuration += delta;
				// At the end of a jump the scale resets. While the ball is moving, a new jump
				// starts with a hit sound; otherwise the controller deactivates, letting the last
				// jump finish after motion stops.
				if (jumpDuration > jumpTotalDuration) {
					ball.setBallScale(1f);
					if (phase == Phase.MOVING) {
						playHitSound();
						nextJump();
					}
					else {
						isActive = false;
					}
				}
				else {
					float scaleRate;
					float durProgress = jumpDuration / jumpTotalDuration;
					// The scale rises with pow2Out over the first half of the jump and falls with
					// pow2In over the second half, peaking at 1 + scaleGain in the middle.
					if (durProgress < 0.5f) {
						scaleRate = Interpolation.pow2Out.apply(durProgress * 2);
					}
					else {
						scaleRate = 1f - Interpolation.pow2In.apply((durProgress - 0.5f) * 2);
					}
					ball.setBallScale(1f + scaleGain * scaleRate);
				}
			}
		}

		private void nextJump() {
			float speedRate = velocityController.getVel() / MAX_VEL;
			// Jumps stop below 10% of MAX_VEL, which is 250. Full speed gives a 0.9 s jump with a
			// gain of 0.475, while 10% speed gives 0.135 s with a gain of 0.025.
			if (speedRate < 0.1f) {
				isActive = false;
			}
			else {
				jumpTotalDuration = 0.05f + 0.85f * speedRate;
				scaleGain = -0.025f + 0.5f * speedRate;

				jumpDuration = 0;
			}
		}
	}
}
