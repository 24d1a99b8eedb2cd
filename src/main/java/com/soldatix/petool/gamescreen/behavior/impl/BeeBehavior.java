/*
 * Drives a bee toy through an endless cycle of phases. Each flight goes to a random point. A
 * flight is followed by either an idle pause, in which the bee shrinks and plays its idle
 * animation, or a hover, in which it jitters in place, and both of those lead back to a flight.
 * Each phase controller queues scene2d actions on the toy or its skeleton and ends them with a
 * Runnable that calls nextPhase, so the shared phase field records which controller started last.
 * The looping sound starts with each flight and is stopped only once an idle shrink finishes.
 * While flying, the animation speed follows how far the bee moved since the previous frame.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.BeeToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.ToyLoopSound;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class BeeBehavior extends BaseBehavior {
    private static final float IDLE_SCALE = 0.75f;
    /**
     * Flight animation speed ranges from this floor up to 1.1 (0.8 + 0.3) when the bee moves at
     * SPEED or faster.
     */
    private static final float MIN_ANIM_TIME_SCALE = 0.8f;
    private static final float CATCH_RADIUS = 130f;
    private static final float SCALE_DUR = 0.5f;
    /**
     * Pixels per second: used both to turn flight distance into a duration and to normalise
     * measured speed for the animation rate.
     */
    private static final float SPEED = 300f;

    private final GameContext ctx;
    private final IdleController idleController;
    private final HoverController hoverController;
    private final FlyPhaseController flyController;
    private final AnimationSpeedController animationSpeedController;
    private final ToyLoopSound loopSound;

    private Phase phase;

    public BeeBehavior(GameContext ctx, BeeToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.BEE);
        this.ctx = ctx;
        this.idleController = new IdleController();
        this.hoverController = new HoverController();
        this.flyController = new FlyPhaseController();
        this.animationSpeedController = new AnimationSpeedController();
        this.loopSound = new ToyLoopSound(ctx, toy, ToySounds.BEE);
    }

    @Override
    protected void init() {
        setInitialPos(260);
        // phase is still null here, so the first call always starts a flight.
        nextPhase();
    }

    @Override
    protected void onResize(boolean initial) {
        correctPosOnResize();
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);
        animationSpeedController.update(delta);
        loopSound.update();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        // The radius scales with the skeleton's current scale, so a bee shrunk to IDLE_SCALE is
        // caught only within 97.5 units instead of 130.
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < CATCH_RADIUS * toy.getToySkeleton().getScaleX();
    }

    @Override
    protected void onCatchInternal() {
        super.onCatchInternal();
        loopSound.dispose();
    }

    private enum Phase {IDLE, HOVER, FLY}

    /**
     * A flight is followed by idle with 60% chance or by hover otherwise, each lasting 1.5–2.5 s;
     * idle and hover always lead back to a flight.
     */
    private void nextPhase() {
        if (phase == null) {
            flyController.start();
        } else switch (phase) {
            case IDLE:
            case HOVER:
                flyController.start();
                break;

            case FLY:
                if (MathUtils.randomBoolean(0.6f)) {
                    idleController.start(MathUtils.random(1.5f, 2.5f));
                } else {
                    hoverController.start(MathUtils.random(1.5f, 2.5f));
                }
                break;
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        loopSound.dispose();
    }

    /**
     * Active only from the start of a flight until its end, and measures the toy's displacement
     * between consecutive updates.
     */
    private class AnimationSpeedController {
        private boolean isActive;
        private final Vector2 prevPos = new Vector2();

        public void init() {
            isActive = true;
            // Seeding prevPos at the flight's start keeps the first update from measuring a jump
            // from a stale position.
            prevPos.set(toy.getX(), toy.getY());
        }

        public void update(float delta) {
            if (isActive) {
                float dst = prevPos.dst(toy.getX(), toy.getY());
                prevPos.set(toy.getX(), toy.getY());
                // Example: 3 px moved in a 1/60 s frame is 180 px/s, rate 0.6, time scale 0.8 +
                // 0.18 = 0.98.
                float speedRate = MathUtils.clamp((dst / delta) / SPEED, 0f, 1f);
                toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE + 0.3f * speedRate);
            }
        }

        /**
         * Stops measuring and restores normal animation speed so the next phase starts from 1.
         */
        public void reset() {
            isActive = false;
            toy.setAnimTimeScale(1f);
        }
    }

    private class FlyPhaseController implements Runnable {
        public void start() {
            // Must be read before phase is overwritten: after idle the skeleton is still at
            // IDLE_SCALE and has to grow back to full size.
            boolean wasIdle = phase == Phase.IDLE;
            phase = Phase.FLY;
            loopSound.start();
            toy.animateMove();
            animationSpeedController.init();

            Vector2 targetPoint = getTargetPoint();
            // Example: a 600 px trip takes 2 s; with pow2 easing the average speed is SPEED, but
            // the bee speeds up and then slows down along the way.
            float duration = Vector2.dst(toy.getX(), toy.getY(), targetPoint.x, targetPoint.y) / SPEED;

            if (wasIdle) {
                toy.getToySkeleton().addAction(Actions.scaleTo(1f, 1f, SCALE_DUR));
            }

            // Turning and moving run together, and the bee's own run() fires only after both
            // finish, which ends the flight.
            Action action = Actions.sequence(
                    Actions.parallel(
                            BehaviorUtil.rotate(toy, targetPoint.x, targetPoint.y, 1.5f),
                            Actions.moveTo(targetPoint.x, targetPoint.y, duration, Interpolation.pow2)
                    ),
                    Actions.run(this));
            toy.addAction(action);
        }

        /**
         * When the bee sits in a corner region (outer quarter on both axes), it heads for the
         * central band with 40% chance. Otherwise it picks a point in one of the four corner
         * zones, leaving out the zone for the quadrant it currently occupies.
         */
        private Vector2 getTargetPoint() {
            Vector2 vector;
            if (MathUtils.randomBoolean(0.4f)
                    && (toy.getX() < bgWidth * 0.25f || toy.getX() > bgWidth * 0.75f)
                    && (toy.getY() < bgHeight * 0.25f || toy.getY() > bgHeight * 0.75f)) {
                vector = new Vector2(bgWidth * MathUtils.random(0.4f, 0.6f), bgHeight * MathUtils.random(0.4f, 0.6f));
            } else {
                Array<Vector2> points = new Array<>();
                points.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.1f, 0.35f)));
                points.add(new Vector2(bgWidth * MathUtils.random(0.1f, 0.35f), bgHeight * MathUtils.random(0.65f, 0.9f)));
                points.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.1f, 0.35f)));
                points.add(new Vector2(bgWidth * MathUtils.random(0.65f, 0.9f), bgHeight * MathUtils.random(0.65f, 0.9f)));
                // Index 0 is low-x/low-y, 1 low-x/high-y, 2 high-x/low-y, 3 high-x/high-y.
                // Example: a bee at (100, 100) on a 1000×800 background drops index 0 and flies to
                // one of the other three quadrants.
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

                vector = points.random();
            }
            return vector;
        }

        @Override
        public void run() {
            // Speed tracking is stopped before nextPhase, so idle or hover can set their own time
            // scale without being overwritten.
            animationSpeedController.reset();
            nextPhase();
        }
    }

    /**
     * The hover keeps the move animation running at the slowest rate while HoverAction jitters the
     * toy; run() fires once the hover duration ends.
     */
    private class HoverController implements Runnable {
        private Action hoverAction;

        public void start(float duration) {
            phase = Phase.HOVER;
            toy.animateMove();
            toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE);

            // The trailing run(this) only executes after HoverAction reports completion.
            hoverAction = Actions.sequence(new HoverAction(duration), Actions.run(this));
            toy.addAction(hoverAction);
        }

        /**
         * Removes the pending hover sequence and restores normal animation speed.
         */
        public void reset() {
            toy.setAnimTimeScale(1f);
            toy.removeAction(hoverAction);
        }

        @Override
        public void run() {
            toy.setAnimTimeScale(1f);
            nextPhase();
        }
    }

    /**
     * On its first act, records a 40×40 box centred on the toy's position. It then chains small
     * random moves inside that box, each one scheduling the next. Because the box is fixed at the
     * start, the jitter cannot drift away.
     */
    private static class HoverAction extends Action implements Runnable {
        private static final float RADIUS = 20f;

        private Action action;
        private boolean began;
        private boolean complete;
        private float timeElapsed;
        private final Vector2 xRange = new Vector2();
        private final Vector2 yRange = new Vector2();
        private float duration;

        public HoverAction(float duration) {
            this.duration = duration;
        }

        @Override
        public boolean act(float delta) {
            if (!complete) {
                if (!began) {
                    begin();
                    began = true;
                }
                timeElapsed += delta;
                complete = timeElapsed >= duration;
                if (complete) {
                    // Removing the self-rescheduling move chain is what ends the jitter; otherwise
                    // it would keep moving the toy during the next flight.
                    target.removeAction(action);
                }
                return complete;
            }
            return true;
        }

        private void begin() {
            xRange.set(target.getX() - RADIUS, target.getX() + RADIUS);
            yRange.set(target.getY() - RADIUS, target.getY() + RADIUS);
            nextMove();
        }

        private void nextMove() {
            // Each step moves for 0.15–0.2 s, pauses 0.1–0.15 s, and then calls run(), which
            // queues the next step.
            action = Actions.sequence(
                    Actions.moveTo(
                            MathUtils.random(xRange.x, xRange.y),
                            MathUtils.random(yRange.x, yRange.y),
                            MathUtils.random(0.15f, 0.2f)),
                    Actions.delay(
                            MathUtils.random(0.1f, 0.15f),
                            Actions.run(this)));
            target.addAction(action);
        }

        @Override
        public void run() {
            nextMove();
        }
    }

    /**
     * Its actions go on the skeleton rather than the toy, so the shrink changes only the
     * skeleton's scale, which the next flight restores.
     */
    private class IdleController implements Runnable {
        private Action idleAction;

        public void start(float duration) {
            phase = Phase.IDLE;
            toy.setAnimTimeScale(MIN_ANIM_TIME_SCALE);
            // Shrink over SCALE_DUR, then stop the sound and switch to the idle animation, wait
            // duration, then hand over; the whole idle therefore lasts duration + 0.5 s.
            idleAction = Actions.sequence(
                    Actions.scaleTo(IDLE_SCALE, IDLE_SCALE, SCALE_DUR),
                    Actions.run(idleStart),
                    Actions.delay(duration),
                    Actions.run(this));
            toy.getToySkeleton().addAction(idleAction);
        }

        public void reset() {
            toy.setAnimTimeScale(1f);
            toy.getToySkeleton().removeAction(idleAction);
        }

        @Override
        public void run() {
            // Normal animation speed is restored before nextPhase starts the next flight.
            toy.setAnimTimeScale(1f);
            nextPhase();
        }

        private Runnable idleStart = new Runnable() {
            @Override
            public void run() {
                loopSound.stop();
                toy.animateIdle();
            }
        };
    }
}
