/*
 * Drives a sparrow toy through a cycle of idle, walking and flying, with the shared phase field
 * deciding which controller acts each frame. Each phase ends in nextPhase: idle leads to a flight
 * (60% chance) or a walk, and a walk or flight leads back to idle for 1.5 to 2.5 seconds. Idle and
 * walking run as scene2d action sequences whose last step calls back, while flight is stepped
 * every frame from updateInternal and ends when its duration timer stops. A touch near the bird
 * cancels idle or walking and starts or prolongs a flight with a speed boost. Flying grows the
 * skeleton to full scale and idling shrinks it back to 0.75.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.SparrowToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class SparrowBehavior extends BaseBehavior {

    /**
     * Catch radius at full scale; isCaught multiplies it by the skeleton scale, so while idling at
     * 0.75 it shrinks to 116.25.
     */
    private static final float R = 155;
    /**
     * Touches within this distance start a flight even when they miss the catch radius.
     */
    private static final float CLOSE_TOUCH_R = 400;
    /**
     * Walking speed in units per second, also the full-speed reference for the walking animation
     * rate.
     */
    private static final float MOVE_SPD = 200;
    private static final float IDLE_SCALE = 0.75f;
    private static final float SCALE_DUR = 0.5f;

    private final GameContext ctx;
    private final SparrowToy sparrow;

    private final IdleController idleController;
    private final MovePhaseController moveController;
    private final FlyPhaseController flyController;
    private final MoveAnimationSpeedController moveAnimationSpeedController;
    /**
     * Start methods set this and update methods check it, so only the controller of the current
     * phase moves the toy.
     */
    private Phase phase;

    private enum Phase {IDLE, MOVING, FLYING}

    public SparrowBehavior(GameContext ctx, SparrowToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.SPARROW);

        this.ctx = ctx;
        this.sparrow = toy;

        idleController = new IdleController();
        moveController = new MovePhaseController();
        flyController = new FlyPhaseController();
        moveAnimationSpeedController = new MoveAnimationSpeedController();
    }

    @Override
    protected void init() {
        setInitialPos(310);
        phase = Phase.IDLE;
        toy.getToySkeleton().setScale(IDLE_SCALE);
        initSoundAction(ctx, 1, 3, 0.6f, ToySounds.SPARROW_SQUEAK);
        // Phase is IDLE here, so the first transition goes straight to a flight or a walk.
        nextPhase();
    }

    @Override
    protected void onResize(boolean initial) {
        correctPosOnResize();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);
        moveController.update(delta);
        flyController.update(delta);
    }

    @Override
    protected boolean isCaught(float x, float y) {
        // Example: touch 120 units away while idling gives 120 < 155 × 0.75 = 116.25, false, so
        // not caught; at full flying scale it would be caught.
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < R * toy.getToySkeleton().getScaleX();
    }

    @Override
    protected void onTouch(float x, float y) {
        // The running idle or walk action is removed before flying, otherwise its final run step
        // would later call nextPhase in the middle of the flight.
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            switch (phase) {
                case IDLE:
                    idleController.reset();
                    fly();
                    // Called after start so the fresh duration timer gets topped up to at least 3
                    // seconds and speed jumps to the charge value.
                    flyController.charge();
                    break;

                case MOVING:
                    moveController.reset();
                    fly();
                    flyController.charge();
                    break;

                case FLYING:
                    fly();
                    flyController.charge();
                    break;
            }
        }
    }

    private void fly() {
        // Flights last either 3–5 or 7–9 seconds, each range equally likely.
        if (MathUtils.randomBoolean()) {
            flyController.start(MathUtils.random(3f, 5f));
        } else {
            flyController.start(MathUtils.random(7f, 9f));
        }
    }

    private void nextPhase() {
        switch (phase) {
            case IDLE:
                flyOrMove();
                break;
            case MOVING:
            case FLYING:
                idleController.start(MathUtils.random(1.5f, 2.5f));
                break;
        }
    }

    private void flyOrMove() {
        if (MathUtils.randomBoolean(0.6f)) {
            fly();
        } else {
            moveController.start();
        }
    }

    /**
     * Flies the toy each frame: the velocity controller sets speed, rotationSpd turns the heading,
     * rotationTimer swaps in a new random turn rate, border steering overrides it near edges, and
     * durationTimer ends the flight.
     */
    private class FlyPhaseController implements TimeUpListener {
        private final FlightVelocityController velocityController;
        private final Vector2 direction;
        private float rotationSpd;
        private final Timer rotationTimer;
        private final Vector2 tmp;
        private final Timer durationTimer;

        public FlyPhaseController() {
            velocityController = new FlightVelocityController();

            direction = new Vector2();
            rotationTimer = new Timer();
            tmp = new Vector2();
            durationTimer = new Timer();
        }

        public void start(float duration) {
            // Lift-off sound and scale-up happen only when entering flight from another phase; a
            // touch during a flight restarts the timer and turning without them.
            boolean liftOff = phase != Phase.FLYING;
            phase = Phase.FLYING;
            // Heading starts from the toy's current rotation so the flight continues the way the
            // toy faces.
            direction.set(1, 0).rotate(toy.getRotation());
            // No listener is given; the end of the flight is found by polling isRunning in update.
            durationTimer.start(duration, null);
            sparrow.animateFly();
            if (liftOff) {
                ctx.getSounds().playSound(ToySounds.SPARROW_LIFT_OFF.random(), 0.5f, toy.getX(), toy.getY());
                toy.getToySkeleton().addAction(
                        Actions.scaleTo(1, 1, SCALE_DUR)
                );
            }
            nextRotation();
        }

        public void charge() {
            // Example: 1.2 s left becomes 4.2 s; 5 s left stays 5 s.
            if (durationTimer.getTimeLeft() < 3) {
                durationTimer.add(3);
            }
            velocityController.charge();
        }

        public void update(float delta) {
            if (phase == Phase.FLYING) {
                velocityController.update(delta);
                rotationTimer.update(delta);

                float vel = velocityController.getVel();
                // 1 at minimum speed, about 1.33 right after a charge (800 / 600).
                float velRate = vel / FlightVelocityController.MIN_VEL;

                // Runs before the turn below so that near an edge this frame already turns at the
                // steering rate.
                processBorderProximity();

                // Step length this frame; direction is normalized then scaled to it, e.g. 600 ×
                // 0.016 = 9.6 units.
                float dst = delta * vel;

                //setPos
                direction.nor().scl(dst);
                tmp.set(toy.getX(), toy.getY()).add(direction);
                toy.setPosition(tmp.x, tmp.y);

                //setRotation
                float da = rotationSpd * delta;
                // Turning after the move means the new heading takes effect next frame; its length
                // does not matter because it is normalized again then.
                direction.rotate(da);
                toy.setRotation(direction.angle());

                updateAnimSpeed(velRate);

                //check if time is up
                durationTimer.update(delta);
                // Phase is still FLYING here, so the idle controller sees a flight ending and
                // shrinks the bird before idling.
                if (!durationTimer.isRunning()) {
                    toy.setAnimTimeScale(1);
                    nextPhase();
                }
            }
        }

        private void updateAnimSpeed(float velRate) {
            // Maps velRate 1 to time scale 1 and 1.33 to about 1.17.
            toy.setAnimTimeScale(0.5f * velRate + 0.5f);
        }

        /**
         * Within 360 units of an edge, picks a heading pointing back inward (0 right, 90 up,
         * diagonals in corners); -1 means no edge is near. The short 0.1 s rotation timer keeps
         * the steering renewed every frame near the edge, and once clear it runs out and
         * nextRotation resumes random turning.
         */
        private void processBorderProximity() {
            final float offset = 360;

            boolean leftX = toy.getX() < offset, rightX = toy.getX() > bgWidth - offset;
            boolean botY = toy.getY() < offset, topY = toy.getY() > bgHeight - offset;

            float leftProxRate = MathUtils.clamp((offset - toy.getX()) / offset, 0, 1);
            float rightProxRate = MathUtils.clamp((toy.getX() - (bgWidth - offset)) / offset, 0, 1);
            float botProxRate = MathUtils.clamp((offset - toy.getY()) / offset, 0, 1);
            float topProxRate = MathUtils.clamp((toy.getY() - (bgHeight - offset)) / offset, 0, 1);

            float angle = -1;

            if (leftX && botY) angle = 45;
            else if (leftX && topY) angle = 315;
            else if (rightX && botY) angle = 135;
            else if (rightX && topY) angle = 225;
            else if (leftX) angle = 0;
            else if (rightX) angle = 180;
            else if (botY) angle = 90;
            else if (topY) angle = 270;

            if (angle >= 0) {
                float maxProxRate = Math.max(leftProxRate, Math.max(rightProxRate, Math.max(botProxRate, topProxRate)));
                float proxRateInterpolated = Interpolation.pow2In.apply(maxProxRate);
                // Example: x = 180 at the left edge gives rate 0.5, pow2In 0.25, turn speed 120 +
                // 0.25 × 280 = 190 degrees per second.
                float speed = MathUtils.lerp(120, 400, proxRateInterpolated);
                AngleInterpolator.normalizeAngle(toy);
                float diff = AngleInterpolator.getDiff(toy.getRotation(), angle);
                // Only the sign of the angle difference is used, picking the turn direction; the
                // magnitude comes from speed.
                rotationSpd = Math.signum(diff) * speed;
                rotationTimer.start(0.1f, this);
            }
        }

        @Override
        public void onTimeUp() {
            nextRotation();
        }

        private void nextRotation() {
            // Random wander: 15–35 degrees per second either way for 0.5–1 s, after which onTimeUp
            // picks again.
            float duration = MathUtils.random(0.5f, 1);
            rotationSpd = MathUtils.randomSign() * MathUtils.random(15f, 35f);
            rotationTimer.start(duration, this);
        }

    }

    /**
     * Walks the toy to a chosen point through a scene2d action; run is called when it arrives.
     */
    private class MovePhaseController implements Runnable{
        private Action action;

        public void start() {
            start(1);
        }

        public void start(float velRate) {
            phase = Phase.MOVING;
            toy.animateMove();
            moveAnimationSpeedController.init();

            Vector2 targetPoint = getTargetPoint();

            float dist = Vector2.dst(toy.getX(), toy.getY(), targetPoint.x, targetPoint.y);
            // Example: 500 units at velRate 1 takes 500 / 200 = 2.5 s.
            float duration = dist / (MOVE_SPD * velRate);

            // Turning and moving run in parallel, and the run step fires only after both finish.
            action = Actions.sequence(
                    Actions.parallel(
                            BehaviorUtil.rotate(toy, targetPoint.x, targetPoint.y, 1.5f),
                            Actions.moveTo(targetPoint.x, targetPoint.y, duration, Interpolation.linear)),
                    Actions.run(this)
            );

            toy.addAction(action);
        }

        public void update(float delta) {
            if (phase == Phase.MOVING) {
                moveAnimationSpeedController.update(delta);
            }
        }

        private Vector2 getTargetPoint() {
            Vector2 vector;
            // With 40% chance, a toy in a corner zone (both coordinates in the outer quarters)
            // walks to the central area.
            if (MathUtils.randomBoolean(0.4f) &&
                    (toy.getX() < bgWidth * 0.25f || toy.getX() > bgWidth * 0.75f) &&
                    (toy.getY() < bgHeight * 0.25f || toy.getY() > bgHeight * 0.75f)) {
                vector = new Vector2(bgWidth * MathUtils.random(0.4f, 0.6f), bgHeight * MathUtils.random(0.4f, 0.6f));
            } else {
                // Otherwise one of four corner areas is chosen after removing the one in the toy's
                // own quadrant, so the walk always leaves that quadrant.
                Array<Vector2> points = new Array<Vector2>();
                points.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.1f, 0.35f)));
                points.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.65f, 0.9f)));
                points.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.1f, 0.35f)));
                points.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.65f, 0.9f)));
                if (toy.getX() < bgWidth / 2) {
                    if (toy.getY() < bgHeight / 2) {
                        points.removeIndex(0);
                    } else {
                        points.removeIndex(1);
                    }
                } else {
                    if (toy.getY() < bgHeight / 2) {
                        points.removeIndex(2);
                    } else {
                        points.removeIndex(3);
                    }
                }
                vector = points.random();
            }
            return vector;
        }

        /**
         * Removing the action also drops its run step, so nextPhase is not called for this walk.
         */
        public void reset() {
            moveAnimationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            moveAnimationSpeedController.reset();
            nextPhase();
        }
    }

    private class IdleController implements Runnable {
        private SequenceAction idleAction;

        private Runnable idleAnimation = new Runnable() {
            @Override
            public void run() {
                toy.animateIdle();
            }
        };

        public void start(float duration) {
            // After a flight the bird first shrinks over 0.5 s and then starts the idle animation;
            // otherwise the idle animation starts at once.
            boolean fromFly = phase == Phase.FLYING;
            phase = Phase.IDLE;

            idleAction = Actions.sequence();
            if (fromFly) {
                idleAction.addAction(Actions.scaleTo(IDLE_SCALE, IDLE_SCALE, SCALE_DUR));
                idleAction.addAction(Actions.run(idleAnimation));
            } else {
                toy.animateIdle();
            }
            idleAction.addAction(Actions.delay(duration));
            idleAction.addAction(Actions.run(this));

            // Added to the skeleton, not the toy, so reset must remove it from the skeleton as
            // well.
            toy.getToySkeleton().addAction(idleAction);
        }

        public void reset() {
            toy.getToySkeleton().removeAction(idleAction);
        }

        @Override
        public void run() {
            nextPhase();
        }
    }

    /**
     * Flight speed in units per second: a charge sets 800, which decays at 50 per second to the
     * 600 floor, taking 4 seconds. It lives as long as the fly controller, so speed carries over
     * between flights.
     */
    private class FlightVelocityController {
        private static final float MIN_VEL = 600;
        private static final float CHARGE_VEL = MIN_VEL + 200f;

        private float vel;
        private float accel;

        public FlightVelocityController() {
            vel = MIN_VEL;
            accel = -50;
        }

        public void update(float delta) {
            vel += accel * delta;
            vel = Math.max(vel, MIN_VEL);
        }

        public void charge() {
            vel = CHARGE_VEL;
        }

        public float getVel() {
            return vel;
        }
    }

    /**
     * Sets walking animation speed from the distance the toy actually covered since the last
     * frame, not from the target speed.
     */
    private class MoveAnimationSpeedController {
        private static final float MIN_ANIM_TIME_SCALE = 1;
        private final Vector2 prevPos;
        private boolean isActive;

        public MoveAnimationSpeedController() {
            prevPos = new Vector2();
        }

        public void init() {
            isActive = true;
            prevPos.set(toy.getX(), toy.getY());
        }

        public void update(float delta) {
            if (isActive) {
                float dst = prevPos.dst(toy.getX(), toy.getY());
                prevPos.set(toy.getX(), toy.getY());
                // Example: 3.2 units in 0.016 s is 200 units per second, rate 1, time scale 1.5;
                // standing still gives 1.
                float speedRate = MathUtils.clamp(dst / delta / MOVE_SPD, 0, 1);
                toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE + speedRate * 0.5f);
            }
        }

        /**
         * Turns measuring off and restores normal animation speed when a walk ends or is
         * cancelled.
         */
        public void reset() {
            isActive = false;
            toy.setAnimTimeScale(1);
        }
    }
}
