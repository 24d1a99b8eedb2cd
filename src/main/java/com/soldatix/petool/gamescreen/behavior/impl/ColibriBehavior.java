/*
 * Drives a hummingbird toy that flies between points from a PathFactory and sometimes hovers. Each
 * flight is a scene2d move-and-rotate action whose end calls nextAction, which mostly flies again
 * and otherwise starts a timed idle. An idle always leads back to flight. During flight the
 * per-frame update speeds up the wing animation from the measured speed, and a looping wing sound
 * runs until the toy is caught or disposed. A touch near the bird cancels the current phase and
 * starts a faster flight.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.ColibriToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.behavior.ToyLoopSound;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class ColibriBehavior extends BaseBehavior {

    /**
     * W and L size the rectangular catch shape; W also scales the initial position.
     */
    private static final float W = 350f;
    private static final float L = 240f;
    private static final float MIN_SPEED = 700f;
    private static final float MAX_SPEED = 900f;
    /**
     * Touches closer than this to the centre make the bird flee.
     */
    private static final float CLOSE_TOUCH_R = 400f;

    private final GameContext ctx;
    private final ColibriToy colibri;
    private final PathFactory pathFactory;
    private final IdlePhaseController idlePhaseController;
    private final FlightPhaseController flightPhaseController;
    private final ToyLoopSound loopSound;

    private final Polygon shape = new Polygon();

    private Phase phase;
    /**
     * Start point of the last path, passed to PathFactory.create for the next one; null until the
     * first flight.
     */
    private Vector2 prevPoint;

    public ColibriBehavior(GameContext ctx, ColibriToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.COLIBRI);

        this.ctx = ctx;
        colibri = toy;

        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.2f);
        pathFactory.setHighWLineRate(0.45f);
        pathFactory.setLowAngle(15f);
        pathFactory.setHighAngle(60f);

        idlePhaseController = new IdlePhaseController();
        flightPhaseController = new FlightPhaseController();

        loopSound = new ToyLoopSound(ctx, toy, ToySounds.COLIBRI_WINGS);
    }

    //region Lifecycle
    @Override
    protected void init() {
        setInitialPos(W * 1.2f);
        configureRectShape(shape, W, L);
        colibri.animateWings();
        initSoundAction(ctx, 0.25f, 2f, 0.85f, ToySounds.COLIBRI_SQUEAK);
        loopSound.start();

        nextAction();
    }

    /**
     * phase is null only before the first flight; after a flight, 75% of cases fly again and 25%
     * idle, and after an idle it always flies.
     */
    private void nextAction() {
        if (phase == null) {
            fly();
        } else switch (phase) {
            case IDLE:
                fly();
                break;

            case FLIGHT:
                if (MathUtils.randomBoolean(0.75f)) {
                    fly();
                } else {
                    idle();
                }
                break;
        }
    }

    private void fly() {
        fly(1f);
    }

    private void fly(float velRate) {
        Array<Vector2> pathPoints = prevPoint == null ?
                pathFactory.createInitial(1) :
                pathFactory.create(1, prevPoint);
        // Only the last point of the returned path is flown to.
        Vector2 target = pathPoints.get(pathPoints.size - 1);
        // On the first flight the toy turns at once to face its target, using the vector from toy
        // to target.
        if (prevPoint == null) {
            // Set initial rotation.
            toy.setRotation(new Vector2().set(target).sub(toy.getX(), toy.getY()).angle());
        }

        prevPoint = pathPoints.first();

        // A touch passes velRate 1.5, lifting 700–900 to 1050–1350 units/s.
        float avgSpeed = MathUtils.random(MIN_SPEED, MAX_SPEED);
        flightPhaseController.start(target.x, target.y, avgSpeed * velRate);
    }

    private void idle() {
        idlePhaseController.start(getIdlePhaseDuration());
    }

    private float getIdlePhaseDuration() {
        // 60% of idles last 3 to 4 s, the rest 4 to 6 s.
        return MathUtils.randomBoolean(0.6f)
                ? MathUtils.random(3f, 4f)
                : MathUtils.random(4f, 6f);
    }

    @Override
    protected void onResize(boolean initial) {
        // Path generation and the current position follow the new background size.
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return checkPointInShape(shape, x, y);
    }

    @Override
    protected void onTouch(float x, float y) {
        float dst = Vector2.dst(x, y, toy.getX(), toy.getY());
        if (dst < CLOSE_TOUCH_R) {
            // Cancelling the current action first keeps its end callback from calling nextAction
            // alongside the new flight.
            switch (phase) {
                case IDLE:
                    idlePhaseController.reset();
                    break;

                case FLIGHT:
                    flightPhaseController.reset();
                    break;
            }

            fly(1.5f);
        }
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);

        if (phase == Phase.FLIGHT) flightPhaseController.update(delta);

        loopSound.update();
    }

    @Override
    protected void onCatchInternal() {
        super.onCatchInternal();
        // Stops the wing sound on catch; dispose stops it too, covering removal without a catch.
        loopSound.dispose();
    }

    @Override
    public void dispose() {
        super.dispose();
        loopSound.dispose();
    }
    //endregion

    private enum Phase {IDLE, FLIGHT}

    private class IdlePhaseController implements Runnable {

        private ParallelAction idleAction;

        public IdlePhaseController() { }

        public void start(float duration) {
            phase = Phase.IDLE;
            toy.animateIdle();

            idleAction = Actions.sequence(
                    Actions.delay(duration),
                    Actions.run(this));
            toy.addAction(idleAction);
        }

        /**
         * Removing the delay sequence keeps run from firing, so no nextAction follows.
         */
        public void reset() {
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            nextAction();
        }
    }

    private class FlightPhaseController implements Runnable {

        private final Vector2 tmp = new Vector2();
        /**
         * Position at the previous frame, separate from the outer prevPoint, used to measure
         * actual speed.
         */
        private final Vector2 prevPoint = new Vector2();
        private Action flyAction;

        public FlightPhaseController() { }

        public void start(float x, float y, float avgSpeed) {
            phase = Phase.FLIGHT;
            colibri.animateFly();

            prevPoint.set(toy.getX(), toy.getY());

            float dst = tmp.set(x, y).sub(toy.getX(), toy.getY()).len();
            // E.g. 800 units at 800 units/s lasts 1 s; pow2 easing peaks mid-flight, so avgSpeed
            // is the average, not the top speed.
            float duration = dst / avgSpeed;

            AngleInterpolator.normalizeAngle(toy);
            // Rotation and movement run together; only the movement branch calls run, so the next
            // action starts when the toy arrives.
            flyAction = Actions.parallel(
                    BehaviorUtil.rotate(toy, x, y, 2.5f),  // Rotation.
                    Actions.sequence(                      // Movement.
                            Actions.moveTo(x, y, duration, Interpolation.pow2),
                            Actions.run(this)));
            toy.addAction(flyAction);
        }

        public void update(float delta) {
            float minVel = 700;
            float maxVel = 900;
            float effectThreshold = 0.5f;

            // Distance moved since the last update divided by the frame time, clamped to 700 to
            // 900. effectRate is then 0.5 to about 0.64, so the wing animation runs 1.5x to 1.64x.
            tmp.set(toy.getX(), toy.getY()).sub(prevPoint);
            float vel = tmp.len() / delta;
            prevPoint.set(toy.getX(), toy.getY());
            vel = MathUtils.clamp(vel, minVel, maxVel);
            float effectRate = effectThreshold * (vel / minVel);

            toy.setAnimTimeScale(1f + effectRate);
        }

        public void reset() {
            // Removes both rotation and movement so run does not fire, and returns the wings to
            // normal speed.
            toy.removeAction(flyAction);
            resetAnimTimeScale();
        }

        @Override
        public void run() {
            resetAnimTimeScale();
            nextAction();
        }

        private void resetAnimTimeScale() {
            toy.setAnimTimeScale(1f);
        }
    }
}
