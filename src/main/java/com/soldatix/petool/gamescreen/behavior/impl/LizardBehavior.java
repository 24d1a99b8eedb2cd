/*
 * Moves a lizard toy along multi-point paths from PathFactory, which PathController follows frame
 * by frame, accelerating up to a maximum velocity. While a path is unfinished, updateInternal
 * advances the controller and copies its current point onto the toy. When a path ends,
 * onPathFinished calls nextAction, which either starts an idle pause or a new path, and the
 * pause's action callback starts another path. A close touch cancels a pending pause and replaces
 * the path with a longer, faster one. lastActionWasMove keeps two idle pauses from following each
 * other.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.LizardToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.PathController;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class LizardBehavior extends BaseBehavior implements PathController.Listener {
    private static final float W = 180f;
    private static final float L = 240f;
    private static final float CLOSE_TOUCH_R = 400f;

    /**
     * Velocity cap and acceleration handed to PathController, in units per second and units per
     * second squared.
     */
    private static final float MAX_VEL = 700f;
    private static final float ACCEL = 1250f;

    private final GameContext ctx;
    private final PathFactory pathFactory;
    private final PathController pathController;
    private final IdlePhaseController idlePhaseController;
    private final AnimationSpeedController animationSpeedController;
    private final Polygon shape = new Polygon();

    private boolean lastActionWasMove = false;

    public LizardBehavior(GameContext ctx, LizardToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.LIZARD);
        this.ctx = ctx;

        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.1f);
        pathFactory.setHighWLineRate(0.15f);
        pathFactory.setLowAngle(20);
        pathFactory.setHighAngle(60);

        pathController = new PathController(this, toy, MAX_VEL, ACCEL);
        pathController.setRotationSpeed(500f);

        idlePhaseController = new IdlePhaseController();
        animationSpeedController = new AnimationSpeedController();
    }

    @Override
    protected void init() {
        initSoundAction(ctx, 1.5f, 3.0f, 0.5f, ToySounds.LIZARD);

        configureRectShape(shape, W, L);

        setInitialPos(L * 1.2f);
        nextAction();
    }

    @Override
    protected void onResize(boolean initial) {
        pathFactory.onResize(bgWidth, bgHeight);

        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return checkPointInShape(shape, x, y);
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            // An idle action can only be pending when no path is running, so it is removed only
            // then.
            if (pathController.isFinished()) {
                idlePhaseController.reset();
            }
            // Escape paths use a 1.5 speed rate and 18–25 points, against 0.75–1.25 and 8–11 for
            // normal paths. They replace any path in progress.
            nextPath(1.5f, MathUtils.random(18, 25));
        }
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);

        // Position and animation speed come from the controller only while a path runs; idle
        // pauses leave the toy where it stopped.
        if (!pathController.isFinished()) {
            animationSpeedController.update();
            pathController.update(delta);

            Vector2 pos = pathController.getCurrPoint();
            toy.setPosition(pos.x, pos.y);
        }
    }

    private void nextAction() {
        // An idle pause needs a preceding move and then has a 70% chance; otherwise another path
        // starts at once.
        if (MathUtils.randomBoolean(0.7f) && lastActionWasMove) {
            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));
            lastActionWasMove = false;
        } else {
            nextPath();
        }
    }

    private void nextPath() {
        nextPath(MathUtils.random(0.75f, 1.25f), MathUtils.random(8, 11));
    }

    private void nextPath(float speedRate, int points) {
        lastActionWasMove = true;

        final Array<Vector2> pointArray;
        if (isInitialMovement()) {
            pointArray = pathFactory.createInitial(points);
        } else {
            pointArray = pathFactory.create(points);
        }

        pathController.init(pointArray, speedRate, bgWidth, bgHeight);
        toy.animateMove();
    }

    @Override
    public void onPathFinished() {
        // Animation speed is no longer updated once the path ends, so it is reset to normal here.
        toy.setAnimTimeScale(1f);
        nextAction();
    }

    private void idlePhaseFinished() {
        nextPath();
    }

    @SuppressWarnings("FieldCanBeLocal")
    private class IdlePhaseController implements Runnable {
        private Action idleAction;

        public void start(float duration) {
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
            idlePhaseFinished();
        }
    }

    private class AnimationSpeedController {
        public void update() {
            float velFactor = pathController.getVelFactor();
            float speedRate = pathController.getSpeedRate();

            // Scale grows from 0.6 with velocity and speed rate. With velFactor 0.5 and speedRate
            // 1 it is 0.9; a full-speed escape at rate 1.5 gives 1.5.
            toy.setAnimTimeScale(0.6f + 0.6f * velFactor * speedRate);
        }
    }
}
