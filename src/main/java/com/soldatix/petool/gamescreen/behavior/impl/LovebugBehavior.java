/*
 * Drives a lovebug toy through three phases: an idle pause, a ground move to a point in another
 * region of the background, and a timed flight that wanders by random turns and steers away from
 * the edges. nextPhase picks what follows from the shared phase field: after a move or a flight it
 * always idles, and after an idle, or at start, it picks a move or a flight with equal odds. Idle
 * and move run as scene2d actions on the toy whose last step calls back into nextPhase. Flight is
 * stepped each frame from updateInternal and ends when its duration timer stops. A touch within
 * 400 px cancels any pending idle or move action and starts a charged flight.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.LovebugToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.ToyLoopSound;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class LovebugBehavior extends BaseBehavior {
    /**
     * Catch radius checked by isCaught; CLOSE_TOUCH_R is the larger radius within which onTouch
     * launches a flight.
     */
    private static final float R = 130f;
    /**
     * Ground move speed in px/s: it sets the move duration and is the measured speed at which the
     * walk animation reaches double rate.
     */
    private static final float MOVE_SPD = 200f;
    private static final float CLOSE_TOUCH_R = 400f;

    private final GameContext ctx;
    /**
     * Same object as toy, typed as LovebugToy so the fly animation can be started.
     */
    private final LovebugToy lovebug;

    private final IdleController idleController;
    private final MovePhaseController moveController;
    private final FlyPhaseController flyController;
    private final MoveAnimationSpeedController moveAnimationSpeedController;
    private final ToyLoopSound loopSound;

    /**
     * Null until init calls nextPhase; set by each controller's start and read by the per-frame
     * updates so only the active controller does work.
     */
    private Phase phase;

    public LovebugBehavior(GameContext ctx, LovebugToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.LOVEBUG);
        this.ctx = ctx;
        this.lovebug = toy;

        this.idleController = new IdleController();
        this.moveController = new MovePhaseController();
        this.flyController = new FlyPhaseController();
        this.moveAnimationSpeedController = new MoveAnimationSpeedController();
        this.loopSound = new ToyLoopSound(ctx, toy, ToySounds.LOVEBUG);
    }

    @Override
    protected void init() {
        setInitialPos(260);
        nextPhase();
    }

    @Override
    protected void onResize(boolean initial) {
        correctPosOnResize();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);
        // Both controllers are updated every frame, but each does nothing unless phase matches it.
        moveController.update(delta);
        flyController.update(delta);
        loopSound.update();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        // Check circle collision.
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < R;
    }

    @Override
    protected void onCatchInternal() {
        super.onCatchInternal();
        loopSound.dispose();
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            // Idle and move first remove their pending action so its callback cannot call
            // nextPhase later; a flight has no action, so fly simply restarts it with a new
            // duration and charge raises the speed to 600 px/s.
            switch (phase) {
                case IDLE:
                    idleController.reset();
                    fly();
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

    /**
     * A short flight of 3–5 s or a long one of 7–9 s, with equal odds.
     */
    private void fly() {
        if (MathUtils.randomBoolean()) {
            flyController.start(MathUtils.random(3f, 5f));
        } else {
            flyController.start(MathUtils.random(7f, 9f));
        }
    }

    /**
     * After a move or a flight the next phase is always an idle of 1.5–2.5 s; after an idle, or at
     * start when phase is null, it is a move or a flight with equal odds.
     */
    private void nextPhase() {
        if (phase == null) {
            flyOrMove();
        } else {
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
    }

    private void flyOrMove() {
        if (MathUtils.randomBoolean()) {
            fly();
        } else {
            moveController.start();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        loopSound.dispose();
    }

    private class IdleController implements Runnable {
        private Action idleAction;

        /**
         * After the delay, run calls nextPhase; with phase still IDLE this always leads to a move
         * or a flight.
         */
        public void start(float duration) {
            phase = Phase.IDLE;

            toy.animateIdle();
            idleAction = Actions.sequence(
                    Actions.delay(duration),
                    Actions.run(this));
            toy.addAction(idleAction);
        }

        /**
         * Removing the action drops the pending run, so this idle never reaches nextPhase.
         */
        public void reset() {
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            nextPhase();
        }
    }

    private class MovePhaseController implements Runnable {
        private Action action;

        public void start() {
            start(1f);
        }

        public void start(float velRate) {
            phase = Phase.MOVING;

            toy.animateMove();
            // Starts sampling the real displacement so the walk animation follows the eased speed
            // of the move.
            moveAnimationSpeedController.init();

            Vector2 targetPoint = getTargetPoint();
            float dist = Vector2.dst(toy.getX(), toy.getY(), targetPoint.x, targetPoint.y);
            // Example: a target 400 px away at velRate 1 takes 400 / 200 = 2 s; pow2 eases in and
            // out, so the speed in mid-move peaks at twice this average.
            float duration = dist / (MOVE_SPD * velRate);
            // Rotation and move run in parallel; run(this) fires only after both finish and sends
            // the bug to idle.
            action = Actions.sequence(
                    Actions.parallel(
                            BehaviorUtil.rotate(toy, targetPoint.x, targetPoint.y, 1.5f),
                            Actions.moveTo(targetPoint.x, targetPoint.y, duration, Interpolation.pow2)
                    ),
                    Actions.run(this));
            toy.addAction(action);
        }

        public void update(float delta) {
            if (phase == Phase.MOVING) {
                moveAnimationSpeedController.update(delta);
            }
        }

        private Vector2 getTargetPoint() {
            Vector2 out;
            // The 40% shortcut applies only when the bug sits in an outer quarter on both axes,
            // near a corner; it then heads for the central 0.4–0.6 area.
            if (MathUtils.randomBoolean(0.4f) // Need to move diagonally, not towards the side.
                    && (toy.getX() < bgWidth * 0.25f ||
                    toy.getX() > bgWidth * 0.75f) &&
                    (toy.getY() < bgHeight * 0.25f ||
                            toy.getY() > bgHeight * 0.75f)) {
                out = new Vector2(bgWidth * MathUtils.random(0.4f, 0.6f),
                        bgHeight * MathUtils.random(0.4f, 0.6f));
            } else {
                // Otherwise one candidate per corner region (0.1–0.35 or 0.65–0.9 of each side),
                // in the order low-x/low-y, low-x/high-y, high-x/low-y, high-x/high-y.
                Array<Vector2> points = new Array<Vector2>();
                points.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f),
                        bgHeight * MathUtils.random(0.1f, 0.35f)));
                points.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f),
                        bgHeight * MathUtils.random(0.65f, 0.9f)));
                points.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f),
                        bgHeight * MathUtils.random(0.1f, 0.35f)));
                points.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f),
                        bgHeight * MathUtils.random(0.65f, 0.9f)));
                // Drops the candidate in the bug's own quadrant so it crosses to another one; e.g.
                // at (100, 900) on a 1000×1000 background index 1 is removed and one of the other
                // three is picked.
                if (toy.getX() < bgWidth / 2f) {
                    if (toy.getY() < bgHeight / 2f) {
                        points.removeIndex(0);
                    } else {
                        points.removeIndex(1);
                    }
                } else {
                    if (toy.getY() < bgHeight / 2f) {
                        points.removeIndex(2);
                    } else {
                        points.removeIndex(3);
                    }
                }
                out = points.random();
            }
            return out;
        }

        /**
         * Called when a touch interrupts the move: removing the whole sequence also drops the
         * pending run, so nextPhase is not called.
         */
        public void reset() {
            moveAnimationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            // Restores the normal animation rate before the idle starts.
            moveAnimationSpeedController.reset();
            nextPhase();
        }
    }

    /**
     * Scales the walk animation from the toy's measured per-frame displacement, since the eased
     * moveTo speed changes along the way.
     */
    private class MoveAnimationSpeedController {
        private static final float MIN_ANIM_TIME_SCALE = 1f;

        private boolean isActive;
        private final Vector2 prevPos = new Vector2();

        public void init() {
            isActive = true;
            // Seeding prevPos with the current position keeps the first sample from measuring a
            // jump from an old point.
            prevPos.set(toy.getX(), toy.getY());
        }

        public void update(float delta) {
            if (isActive) {
                float dst = prevPos.dst(toy.getX(), toy.getY());
                prevPos.set(toy.getX(), toy.getY());

                // Example: 2 px moved in a 0.016 s frame is 125 px/s, rate 0.625, time scale
                // 1.625; the scale stays between 1 and 2.
                float speedRate = MathUtils.clamp(dst / delta / MOVE_SPD, 0f, 1f);
                toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE * speedRate + MIN_ANIM_TIME_SCALE);
            }
        }

        public void reset() {
            isActive = false;
            toy.setAnimTimeScale(1f);
        }
    }

    // ================
    // FLY PHASE STUFF.
    // ================

    private class FlyPhaseController implements TimeUpListener {
        private final FlightVelocityController velocityController;
        private final Vector2 direction;
        /**
         * Times the current turn; on time-up nextRotation picks a new random turn rate.
         */
        private final Timer rotationTimer;
        private final Vector2 tmp = new Vector2();
        /**
         * Turn rate in degrees per second applied to direction each frame.
         */
        private float rotationSpd;

        /**
         * Started with no listener; update polls isRunning to end the flight.
         */
        private final Timer durationTimer;

        public FlyPhaseController() {
            this.velocityController = new FlightVelocityController();
            this.direction = new Vector2();
            this.rotationTimer = new Timer();
            this.durationTimer = new Timer();
        }

        public void start(float duration) {
            phase = Phase.FLYING;
            loopSound.start();

            // The heading starts from the toy's current rotation, so the flight continues the way
            // the bug faces.
            direction.set(1, 0).rotate(toy.getRotation());

            durationTimer.start(duration, null);

            lovebug.animateFly();

            nextRotation();
        }

        public void charge() {
            velocityController.charge();
        }

        public void update(float delta) {
            if (phase == Phase.FLYING) {
                velocityController.update(delta);
                rotationTimer.update(delta);

                float vel = velocityController.getVel();
                // Example: right after charge vel is 600, velRate about 1.85 and the animation
                // scale 0.5 · 1.85 + 0.5 ≈ 1.42; at the 325 floor the scale is 1.
                float velRate = vel / FlightVelocityController.MIN_VEL;

                // Runs after rotationTimer.update, so a border turn rate overrides a random one
                // that nextRotation picked in the same frame.
                processBorderProximity();

                // direction is renormalized and scaled to this frame's step; the toy moves along
                // the old heading before the turn is applied.
                float dst = delta * vel;
                direction.nor().scl(dst);
                tmp.set(toy.getX(), toy.getY()).add(direction);
                toy.setPosition(tmp.x, tmp.y);

                float rotationAngle = rotationSpd * delta;
                direction.rotate(rotationAngle);
                toy.setRotation(direction.angle());

                updateAnimSpeed(velRate);

                durationTimer.update(delta);
                // Restores the animation rate and stops the loop sound before nextPhase, which
                // from FLYING always goes to idle.
                if (!durationTimer.isRunning()) {
                    toy.setAnimTimeScale(1f);
                    loopSound.stop();
                    nextPhase();
                }
            }
        }

        private void updateAnimSpeed(float velRate) {
            toy.setAnimTimeScale(0.5f * velRate + 0.5f);
        }

        /**
         * Within 360 px of an edge, steers toward an inward heading: the inward normal of that
         * edge, or the inward diagonal in a corner.
         */
        private void processBorderProximity() {
            final float offset = 360f;

            boolean leftX = toy.getX() < offset;
            boolean rightX = toy.getX() > bgWidth - offset;
            boolean botY = toy.getY() < offset;
            boolean topY = toy.getY() > bgHeight - offset;

            float leftProxRate = MathUtils.clamp((offset - toy.getX()) / offset, 0f, 1f);
            float rightProxRate = MathUtils.clamp((toy.getX() - (bgWidth - offset)) / offset, 0f, 1f);
            float botProxRate = MathUtils.clamp((offset - toy.getY()) / offset, 0f, 1f);
            float topProxRate = MathUtils.clamp((toy.getY() - (bgHeight - offset)) / offset, 0f, 1f);

            float angle = -1f; // invalid angle
            if (leftX && botY) {
                angle = 45f;
            } else if (leftX && topY) {
                angle = 315f;
            } else if (rightX && botY) {
                angle = 135f;
            } else if (rightX && topY) {
                angle = 225f;
            } else if (leftX) {
                angle = 0f;
            } else if (rightX) {
                angle = 180f;
            } else if (botY) {
                angle = 90f;
            } else if (topY) {
                angle = 270f;
            }

            if (angle >= 0f) {
                // Turn back.
                float maxProxRate = Math.max(leftProxRate, Math.max(rightProxRate, Math.max(botProxRate, topProxRate)));
                float proxRateInterpolated = Interpolation.pow2In.apply(maxProxRate);

                final float MIN_SPD = 120f;
                final float MAX_SPD = 400f;
                // The turn rate grows with closeness to the nearest edge; e.g. at x = 90 the rate
                // is (360 − 90) / 360 = 0.75, pow2In gives 0.5625, and the speed is 120 + 280 ·
                // 0.5625 = 277.5 °/s.
                float speed = MathUtils.lerp(MIN_SPD, MAX_SPD, proxRateInterpolated);

                // The rotation is normalized before getDiff, and only the sign of the difference
                // is used, to pick the turn direction.
                AngleInterpolator.normalizeAngle(toy);
                float diff = AngleInterpolator.getDiff(toy.getRotation(), angle);
                rotationSpd = Math.signum(diff) * speed;

                // Restarted every frame inside the zone, so random turns resume only 0.1 s after
                // the bug leaves it.
                rotationTimer.start(0.1f, this);
            }
        }

        @Override
        public void onTimeUp() {
            nextRotation();
        }

        /**
         * A random turn of 15–35 °/s in either direction, held for 0.5–1 s.
         */
        private void nextRotation() {
            float duration = MathUtils.random(0.5f, 1f);
            rotationSpd = MathUtils.randomSign() * MathUtils.random(15f, 35f);
            rotationTimer.start(duration, this);
        }
    }

    /**
     * charge sets the flight speed to 600 px/s, and it then falls by 50 px/s each second to a
     * floor of 325, taking 5.5 s to get there. vel is only changed by update and charge, so a
     * flight that no touch started keeps the speed the last one left.
     */
    private class FlightVelocityController {
        private static final float MIN_VEL = 325f;
        private static final float CHARGE_VEL = 600f;

        private float vel;
        private float accel;

        public FlightVelocityController() {
            vel = MIN_VEL;
            accel = -50f;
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

    private enum Phase {
        IDLE, MOVING, FLYING
    }
}
