/*
 * Runs a gopher toy through a repeating cycle of three phases: it appears at an edge, runs to the
 * middle area, then runs back off screen. Each phase is a scene2d action sequence whose final run
 * callback reports to the behavior, and nextPhase picks the follower from the phase field, with
 * idle pauses in between. HIDE places the toy outside one edge, moves it in to that edge and
 * waits. TO_CENTER runs to a point near the middle. TO_SHELTER runs off screen. A close touch
 * cancels what is running and sends the toy to shelter faster, out through the edge it is facing.
 * AnimationSpeedController is updated every frame and scales the animation to the toy's measured
 * speed while a move is active.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.petool.common.toys.GopherToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class GopherBehavior extends BaseBehavior {
    /**
     * W and H size the catch rectangle; H * 2 is also how far outside the background the hide
     * points lie.
     */
    private static final float W = 190f;
    private static final float H = 280f;
    private static final float CLOSE_TOUCH_R = 400f;

    /**
     * Base run speed in units per second. It sets move durations and is the full-speed reference
     * for animation scaling.
     */
    private static final float SPD = 450f;

    private final GameContext ctx;
    private final Polygon shape = new Polygon();

    private final IdleController idleController;
    private final HidePhaseController hidePhaseController;
    private final CenterPhaseController centerPhaseController;
    private final ShelterPhaseController shelterPhaseController;
    private final AnimationSpeedController animationSpeedController;

    private Phase phase;

    public GopherBehavior(GameContext ctx, GopherToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.GOPHER);
        this.ctx = ctx;

        idleController = new IdleController();
        hidePhaseController = new HidePhaseController();
        centerPhaseController = new CenterPhaseController();
        shelterPhaseController = new ShelterPhaseController();
        animationSpeedController = new AnimationSpeedController();
    }

    @Override
    protected void init() {
        initSoundAction(ctx, 1.5f, 3.0f, 0.5f, ToySounds.GOPHER);

        configureRectShape(shape, W, H);

        setInitialPos(H * 2);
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
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return checkPointInShape(shape, x, y);
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            // phase remains TO_SHELTER through the idle pause after sheltering, so touches are
            // ignored until the next HIDE starts.
            if (phase != Phase.TO_SHELTER) {
                idleController.reset();
                // Only the phase that is running has a live action to cancel; the idle reset above
                // covers pauses after reaching the center.
                switch (phase) {
                    case HIDE: hidePhaseController.reset(); break;
                    case TO_CENTER: centerPhaseController.reset(); break;
                }
                shelterPhaseController.start(true);
            }
        }
    }

    private void idleFinished() {
        nextPhase();
    }

    private void hidePhaseFinished() {
        nextPhase();
    }

    private void toCenterPhaseFinished() {
        // 25% chance to leave for shelter at once. Otherwise an idle of 1.5–2.5 s ends in
        // idleFinished, and nextPhase, still seeing TO_CENTER, also leads to shelter.
        if (MathUtils.randomBoolean(0.25f)) {
            nextPhase();
        } else {
            idleController.start(MathUtils.random(1.5f, 2.5f));
        }
    }

    private void toShelterPhaseFinished() {
        // After this pause nextPhase sees TO_SHELTER and begins a new HIDE.
        idleController.start(MathUtils.random(0.5f, 1.25f));
    }

    private void nextPhase() {
        // phase is null only before the first phase has started.
        if (phase == null) {
            hidePhaseController.start();
        } else {
            switch (phase) {
                case HIDE: centerPhaseController.start(); break;
                case TO_CENTER: shelterPhaseController.start(false); break;
                case TO_SHELTER: hidePhaseController.start(); break;
            }
        }
    }

    /**
     * Picks a random point inside the inner 80% of the background, then pushes exactly one
     * coordinate 2H beyond an edge. With bgWidth 1000, x is first drawn from 100–900.
     */
    private Vector2 getHidePoint(boolean closeTouch) {
        final float RATE = 0.1f;
        float x = MathUtils.random(bgWidth * RATE, (1f - RATE) * bgWidth);
        float y = MathUtils.random(bgHeight * RATE, (1f - RATE) * bgHeight);

        if (closeTouch) {
            AngleInterpolator.normalizeAngle(toy);
            float angle = toy.getRotation();

            // Close touch: the edge follows the normalised facing angle in 90° sectors. Angles
            // 315–45 exit past bgWidth, 45–135 past bgHeight, 135–225 below x 0, and the rest
            // below y 0.
            if (angle > 315 || angle < 45) {
                x = bgWidth + H * 2;
            } else if (angle < 135) {
                y = bgHeight + H * 2;
            } else if (angle < 225) {
                x = -H * 2;
            } else {
                y = -H * 2;
            }
        } else {
            // Otherwise one of the four edges is picked at random.
            boolean vertical = MathUtils.randomBoolean();
            if (vertical) {
                y = MathUtils.randomBoolean() ? -H * 2 : bgHeight + H * 2;
            } else {
                x = MathUtils.randomBoolean() ? -H * 2 : bgWidth + H * 2;
            }
        }

        return new Vector2(x, y);
    }

    private enum Phase {
        HIDE, TO_CENTER, TO_SHELTER
    }

    @SuppressWarnings("FieldCanBeLocal")
    private class IdleController implements Runnable {
        private Action idleAction;

        public void start(float duration) {
            toy.animateIdle();

            idleAction = Actions.sequence(
                    Actions.delay(duration),
                    Actions.run(this));
            toy.addAction(idleAction);
        }

        public void reset() {
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            idleFinished();
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    private class HidePhaseController implements Runnable {
        private final Runnable idleAnimation = new Runnable() {
            @Override
            public void run() {
                animationSpeedController.reset();
                toy.animateIdle();
            }
        };

        private Action action;

        public void start() {
            phase = Phase.HIDE;
            // The toy is moved off screen at once, and the sequence below then slides it in to the
            // edge point.
            Vector2 pos = prepareAndGetLookPoint();

            AngleInterpolator.normalizeAngle(toy);
            toy.animateMove();
            animationSpeedController.init();
            // The toy moves to the edge in 1.5 s. idleAnimation stops speed scaling, then the toy
            // waits 1–3 s before reporting.
            action = Actions.sequence(
                    Actions.moveTo(pos.x, pos.y, 1.5f, Interpolation.pow2Out),
                    Actions.run(idleAnimation),
                    Actions.delay(MathUtils.random(1f, 3f), Actions.run(this)));
            toy.addAction(action);
        }

        /** Calculates the hide point, prepares the toy for the stage and returns a point to which the toy should look when the stage is finished. */
        private Vector2 prepareAndGetLookPoint() {
            Vector2 hidePoint = getHidePoint(false);
            Vector2 lookPoint = new Vector2();
            float angle;
            // Because getHidePoint(false) pushes out exactly one coordinate, these tests find that
            // edge. The look point is the matching spot on the edge, and the angle faces inward.
            // Example: x = bgWidth + 560 gives lookPoint (bgWidth, y) and rotation 180.
            if (hidePoint.x > bgWidth) {
                lookPoint.y = hidePoint.y;
                lookPoint.x = bgWidth;
                angle = 180f;
            } else if (hidePoint.x < 0) {
                lookPoint.y = hidePoint.y;
                lookPoint.x = 0;
                angle = 0f;
            } else if (hidePoint.y > bgHeight) {
                lookPoint.x = hidePoint.x;
                lookPoint.y = bgHeight;
                angle = 270f;
            } else {
                lookPoint.x = hidePoint.x;
                lookPoint.y = 0;
                angle = 90f;
            }
            toy.setPosition(hidePoint.x, hidePoint.y);
            toy.setRotation(angle);
            return lookPoint;
        }

        public void reset() {
            animationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            hidePhaseFinished();
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    private class CenterPhaseController implements Runnable {
        private Action action;

        public void start() {
            phase = Phase.TO_CENTER;

            toy.animateMove();
            animationSpeedController.init();
            Vector2 point = new Vector2();
            point.x = bgWidth * MathUtils.random(0.35f, 0.65f);
            point.y = bgHeight * MathUtils.random(0.35f, 0.65f);

            // Duration keeps speed near SPD; 900 units away gives 2 s.
            float duration = Vector2.dst(toy.getX(), toy.getY(), point.x, point.y) / SPD;
            action = Actions.sequence(
                    Actions.parallel(
                            BehaviorUtil.rotate(toy, point.x, point.y, 0.8f),
                            Actions.moveTo(point.x, point.y, duration, Interpolation.pow2)),
                    Actions.run(this));
            toy.addAction(action);
        }

        public void reset() {
            animationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            // Speed scaling stops before the next controller runs; a following init restarts the
            // measurement from the current position.
            animationSpeedController.reset();
            toCenterPhaseFinished();
        }
    }

    @SuppressWarnings("FieldCanBeLocal")
    private class ShelterPhaseController implements Runnable {
        private Action action;

        public void start(boolean closeTouch) {
            phase = Phase.TO_SHELTER;

            toy.animateMove();
            animationSpeedController.init();

            Vector2 point = getHidePoint(closeTouch);
            float dist = Vector2.dst(toy.getX(), toy.getY(), point.x, point.y);
            // A touch-triggered escape is 1.5× faster in both moving and turning. 900 units takes
            // 900 / 675 ≈ 1.33 s instead of 2 s.
            float speedFactor = closeTouch ? 1.5f : 1f;
            float duration = dist / (SPD * speedFactor);

            action = Actions.sequence(
                    Actions.parallel(
                            BehaviorUtil.rotate(toy, point.x, point.y, 0.8f * speedFactor),
                            Actions.moveTo(point.x, point.y, duration, Interpolation.pow2)),
                    Actions.run(this));
            toy.addAction(action);
        }

        public void reset() {
            animationSpeedController.reset();
            toy.removeAction(action);
        }

        @Override
        public void run() {
            animationSpeedController.reset();
            toShelterPhaseFinished();
        }
    }

    /**
     * While active, it measures the toy's movement between frames and maps it to an animation time
     * scale. init and reset bracket each move.
     */
    private class AnimationSpeedController {
        private boolean isActive;
        private final Vector2 prevPos = new Vector2();

        public void init() {
            isActive = true;
            prevPos.set(toy.getX(), toy.getY());
        }

        public void update(float delta) {
            if (isActive) {
                float dst = prevPos.dst(toy.getX(), toy.getY());
                prevPos.set(toy.getX(), toy.getY());

                // Measured speed divided by SPD, clamped to 0–1, gives a scale of 0.6–1.0. Moving
                // 3.75 units in 1/60 s is 225 units/s, a rate of 0.5 and a scale of 0.8.
                float speedRate = MathUtils.clamp(dst / delta / SPD, 0f, 1f);
                toy.setAnimTimeScale(0.6f + 0.4f * speedRate);
            }
        }

        /**
         * Restores normal animation speed for idle poses.
         */
        public void reset() {
            isActive = false;
            toy.setAnimTimeScale(1f);
        }
    }
}
