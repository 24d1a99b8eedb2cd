/*
 * Drives a crab toy through three phases (idle, moving and charging). Each phase has an inner
 * controller that adds a scene2d action to the toy and calls nextAction when that action ends,
 * which then picks the next phase. The shared phase field records whose action is live, so a close
 * touch can cancel exactly that action before starting a charge. A move targets a reachable point
 * inside the background and gets there by a sideways strafe followed by a straight leg. Two
 * endless actions click the claws whatever the phase.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.soldatix.petool.common.toys.CrabToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class CrabBehavior extends BaseBehavior {
    public static final String TAG = "CrabBehavior";

    /**
     * Catch distance in pixels around the toy's position; a point 124 px away counts as caught,
     * one 125 px away does not.
     */
    private static final float RADIUS = 125f;
    /**
     * Touches nearer than this interrupt the current phase and start a charge, even when they are
     * too far out to catch the crab.
     */
    private static final float CLOSE_TOUCH_R = 400f;
    /**
     * Pixels per second for both legs of a normal move, so a 500 px leg lasts 2 s.
     */
    private static final float SPEED = 250f;
    /**
     * Charge speed in pixels per second; a 900 px charge takes 1.5 s.
     */
    private static final float CHARGE_SPEED = 600f;

    private final GameContext ctx;
    private final CrabToy crab;

    private final IdleController idleController;
    private final MotionController motionController;
    private final ChargeController chargeController;

    /**
     * Set by each controller's start; it stays null only until init starts the first move, and
     * nextAction treats null as a request to move.
     */
    private Phase phase;

    public CrabBehavior(GameContext ctx, CrabToy toy, ToyOwner toyOwner) {
        super(toy, toyOwner, ToyType.CRAB);

        this.ctx = ctx;
        this.crab = toy;

        this.idleController = new IdleController();
        this.motionController = new MotionController();
        this.chargeController = new ChargeController();

        // Each claw click reported by the toy plays a random crab click sound at the crab's
        // current coordinates.
        toy.setSoundEventListener(new CrabToy.SoundEventListener() {
            @Override
            public void onClawClick() {
                ctx.getSounds().playSound(ToySounds.CRAB_CLICK.random(), 1f, crab.getX(), crab.getY());
            }
        });
    }

    @Override
    protected void onResize(boolean initial) {
        correctPosOnResize();
    }

    @Override
    protected void init() {
        setInitialPos(250f);
        // Starts the phase chain; every later phase is started from a controller's completion
        // callback.
        nextAction();

        // Left and right clicks run as two separate forever-repeating actions, so they run
        // alongside whichever phase action is active and are not removed by any controller's
        // reset.
        toy.addAction(Actions.repeat(RepeatAction.FOREVER, new RepeatDelayAction(1f, 3f,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        crab.animateLeftClawClick();
                    }
                }))));
        toy.addAction(Actions.repeat(RepeatAction.FOREVER, new RepeatDelayAction(1f, 3f,
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        crab.animateRightClawClick();
                    }
                }))));
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            onCloseTouch();
        }
    }

    /**
     * Only the current phase's action is removed before charging, so a touch during a charge
     * restarts it from the current position toward a fresh target.
     */
    private void onCloseTouch() {
        switch (phase) {
            case IDLE:
                idleController.reset();
                break;
            case MOVING:
                motionController.reset();
                break;
            case CHARGE:
                chargeController.reset();
                break;
        }

        charge();
    }

    /**
     * A charge is always followed by idle and idle by a move, while a move is followed by another
     * move with probability 0.8 and by idle otherwise.
     */
    private void nextAction() {
        if (phase == null) {
            nextMove();
            return;
        }

        switch (phase) {
            case CHARGE:
                idle();
                break;

            case MOVING:
                if (MathUtils.randomBoolean(0.8f)) {
                    nextMove();
                } else {
                    idle();
                }
                break;

            case IDLE:
                nextMove();
                break;
        }
    }

    private void idle() {
        // Idle lasts a random 2 to 3.5 seconds before nextAction runs again.
        idleController.start(MathUtils.random(2f, 3.5f));
    }

    private void nextMove() {
        motionController.start();
    }

    private void charge() {
        chargeController.start();
    }

//------------------------------------------------------------
// Inner classes
//------------------------------------------------------------

    private enum Phase {
        IDLE, MOVING, CHARGE
    }

    private class IdleController implements Runnable {
        private Action idleAction;

        public void start(float duration) {
            phase = Phase.IDLE;

            crab.animateIdle();

            idleAction = Actions.sequence(
                    Actions.delay(duration),
                    Actions.run(this)
            );
            toy.addAction(idleAction);
        }

        @Override
        public void run() {
            nextAction();
        }

        public void reset() {
            toy.removeAction(idleAction);
        }
    }

    private class MotionController implements Runnable {
        private Action action;
        /**
         * Scratch vectors reused on every move; tmp is shared by evalTargetPoint and formAction,
         * which run one after the other in start.
         */
        private final Vector2 tmp = new Vector2();
        private final Vector2 tmp2 = new Vector2();

        private final Runnable moveForward = new Runnable() {
            @Override
            public void run() {
                crab.animateMoveForward();
            }
        };
        private final Runnable moveBackward = new Runnable() {
            @Override
            public void run() {
                crab.animateMoveBackward();
            }
        };

        private final Runnable moveLeft = new Runnable() {
            @Override
            public void run() {
                crab.animateMoveStrafeLeft();
            }
        };
        private final Runnable moveRight = new Runnable() {
            @Override
            public void run() {
                crab.animateMoveStrafeRight();
            }
        };

        public void start() {
            phase = Phase.MOVING;

            Vector2 target = evalTargetPoint();
            action = formAction(target);
            toy.addAction(action);
        }

        /**
         * A random turn of up to 80 degrees either way, lasting 0.5 s, runs in parallel with the
         * strafe-then-walk sequence. Both legs are therefore planned against the heading the crab
         * will have after the turn, not its current one.
         */
        private Action formAction(Vector2 target) {
            ParallelAction action = Actions.parallel();

            // RANDOM ROTATION
            AngleInterpolator.normalizeAngle(toy);
            float rotationAngle = MathUtils.random(-80f, 80f);
            action.addAction(Actions.rotateBy(rotationAngle, 0.5f));

            // End heading after the turn. The sign of angleDiff between it and the direction to
            // the target picks the strafe side, and its magnitude picks forward or backward
            // walking.
            float toyEndAngle = AngleInterpolator.normalizeAngle(toy.getRotation() + rotationAngle);

            float angleToTarget = tmp.set(target).sub(toy.getX(), toy.getY()).angle();
            float angleDiff = AngleInterpolator.getDiff(toyEndAngle, angleToTarget);

            // MOVEMENT
            SequenceAction moveAction = Actions.sequence();

            float strafeProjAngleDiff = AngleInterpolator.getDiff(toyEndAngle, 90f);
            // The offset to the target is rotated by the gap between the end heading and 90
            // degrees, and the absolute x of the result is taken as the sideways distance.
            tmp2.set(target).sub(toy.getX(), toy.getY()).rotate(strafeProjAngleDiff);

            float strafeDist = Math.abs(tmp2.x);
            // tmp2 is reused as the strafe vector: that distance, pointed 90 degrees left of the
            // end heading when angleDiff is positive and right otherwise.
            tmp2.set(strafeDist, 0).setAngle((angleDiff > 0 ? 90f : -90f) + toyEndAngle);
            float strafeDur = strafeDist / SPEED;
            moveAction.addAction(Actions.run(angleDiff > 0 ? moveLeft : moveRight));
            moveAction.addAction(Actions.moveBy(tmp2.x, tmp2.y, strafeDur));

            // No action has run yet, so the strafe end is the current position plus the strafe
            // vector. The straight leg covers the rest; for example, 300 px takes 1.2 s at SPEED.
            float straightDur = tmp2.add(toy.getX(), toy.getY()).dst(target) / SPEED;
            // The crab walks forward when the target lies within 90 degrees of the end heading,
            // and backward otherwise.
            moveAction.addAction(Actions.run(Math.abs(angleDiff) < 90f ? moveForward : moveBackward));
            moveAction.addAction(Actions.moveTo(target.x, target.y, straightDur));

            // Completion callback that lets nextAction choose the next phase.
            moveAction.addAction(Actions.run(this));

            action.addAction(moveAction);

            return action;
        }

        /**
         * The distance is a random 35% to 50% of the background height, e.g. 350 to 500 px for a
         * height of 1000. The code tries 24 directions 15 degrees apart, starting one step past a
         * random angle, and returns the first point inside the inner bounds.
         */
        private Vector2 evalTargetPoint() {
            Vector2 point = new Vector2();
            float r = bgHeight * MathUtils.random(0.35f, 0.50f);
            tmp.set(r, 0).setAngle(MathUtils.random(360));

            float angleStep = 15f;
            int steps = (int) (360f / angleStep);
            for (int i = 0; i < steps; i++) {
                tmp.rotate(angleStep);
                point.set(toy.getX(), toy.getY()).add(tmp);
                if (inBounds(point)) {
                    return point;
                }
            }

            // If all 24 directions fail, the last point tried is returned even though it is out of
            // bounds; it lies back in the starting direction.
            Gdx.app.error(TAG, "Target point evaluation error");
            return point;
        }

        /**
         * Keeps a strict 7.5% margin on each side; for a 2000 px wide background, x must be
         * strictly between 150 and 1850.
         */
        private boolean inBounds(Vector2 point) {
            final float lowBound = 0.075f;
            final float highBound = 1f - lowBound;
            return point.x > bgWidth * lowBound && point.x < bgWidth * highBound
                    && point.y > bgHeight * lowBound && point.y < bgHeight * highBound;
        }


        public void reset() {
            toy.removeAction(action);
        }

        @Override
        public void run() {
            nextAction();
        }
    }

    private class ChargeController implements Runnable {
        private Action chargeAction;

        public void start() {
            phase = Phase.CHARGE;

            Vector2 chargeTarget = evalChargeTarget();

            float duration = Vector2.dst(chargeTarget.x, chargeTarget.y,
                    toy.getX(), toy.getY()) / CHARGE_SPEED;

            // Animation runs 1.7 times faster during a charge; both run and reset put the scale
            // back to 1.
            crab.setAnimTimeScale(1.7f);
            crab.animateMoveForward();

            // The turn toward the target and the dash start together, so the crab may still be
            // turning while it moves; only the move sequence carries the completion callback.
            chargeAction = Actions.parallel(
                    BehaviorUtil.rotate(toy, chargeTarget.x, chargeTarget.y, 1.5f),
                    Actions.sequence(
                            Actions.moveTo(chargeTarget.x, chargeTarget.y, duration),
                            Actions.run(this)
                    )
            );
            toy.addAction(chargeAction);
        }

        /**
         * Each axis is sent to the far side with probability 0.75. When neither is chosen
         * (probability 0.0625), a coin flip forces one, so the target always differs from the
         * current position on at least one axis.
         */
        private Vector2 evalChargeTarget() {
            Vector2 target = new Vector2(toy.getX(), toy.getY());

            boolean changeX = MathUtils.randomBoolean(0.75f);
            boolean changeY = MathUtils.randomBoolean(0.75f);

            if (!changeX && !changeY) {
                if (MathUtils.randomBoolean()) {
                    changeX = true;
                } else {
                    changeY = true;
                }
            }

            if (changeX) {
                // In the left half the new x lies between 80% and 95% of the width, in the right
                // half between 5% and 20%; y follows the same rule using the height.
                if (toy.getX() < bgWidth / 2) {
                    target.x = bgWidth * MathUtils.random(0.8f, 0.95f);
                } else {
                    target.x = bgWidth * MathUtils.random(0.05f, 0.2f);
                }
            }

            if (changeY) {
                if (toy.getY() < bgHeight / 2) {
                    target.y = bgHeight * MathUtils.random(0.8f, 0.95f);
                } else {
                    target.y = bgHeight * MathUtils.random(0.05f, 0.2f);
                }
            }

            return target;
        }

        @Override
        public void run() {
            resetAnimScale();
            nextAction();
        }

        public void reset() {
            resetAnimScale();
            toy.removeAction(chargeAction);
        }

        private void resetAnimScale() {
            toy.setAnimTimeScale(1f);
        }
    }
}
