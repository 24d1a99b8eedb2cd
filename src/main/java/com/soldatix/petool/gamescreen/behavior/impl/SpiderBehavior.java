/*
 * Drives a spider toy that alternates between walking generated paths and pausing. PathFactory
 * builds waypoint lists sized to the background, PathController advances along them each frame
 * from updateInternal with acceleration and turning, and its onPathFinished callback chooses the
 * next step. After a path there is a 70% chance of a 1.25–2.25 s pause, never two pauses in a row;
 * otherwise a new path starts. While moving, the animation time scale follows the path
 * controller's speed.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.SpiderToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.PathController;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class SpiderBehavior extends BaseBehavior implements PathController.Listener {
    /**
     * Fixed catch radius, independent of skeleton scale.
     */
    private static final float RADIUS = 115;
    private static final float MAX_VEL = 700;
    private static final float ACCEL = 1500;

    private final GameContext ctx;
    private final PathFactory pathFactory;
    private final PathController pathController;
    private final IdlePhaseController idlePhaseController;
    private final AnimationSpeedController animationSpeedController;

    /**
     * Set by nextPath and cleared after a pause, so a pause is always followed by a path.
     */
    private boolean lastActionWasMove = false;

    public SpiderBehavior(GameContext ctx, SpiderToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.SPIDER);
        this.ctx = ctx;

        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.325f);
        pathFactory.setHighWLineRate(0.45f);

        pathController = new PathController(this, toy, MAX_VEL, ACCEL);
        pathController.setRotationSpeed(400);

        idlePhaseController = new IdlePhaseController();

        animationSpeedController = new AnimationSpeedController();
    }

    @Override
    protected void init() {
        setInitialPos(230);
        initSoundAction(ctx, 1.5f, 2.5f, 0.3f, ToySounds.SPIDER);
        nextAction();
    }

    @Override
    protected void onResize(boolean initial) {
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();

        // On later resizes a path in progress is replaced by one built for the new size; the first
        // resize leaves it alone.
        if (!initial) {
            if (!pathController.isFinished()) {
                nextPath();
            }
        }
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);

        // The toy is positioned only while a path runs, so during a pause it stays where it
        // stopped.
        if (!pathController.isFinished()) {
            animationSpeedController.update();

            pathController.update(delta);
            Vector2 pos = pathController.getCurrPoint();
            toy.setPosition(pos.x, pos.y);
        }
    }

    private void nextAction() {
        // False on the first call from init, so the spider always starts by walking.
        if (MathUtils.randomBoolean(0.7f) && lastActionWasMove) {
            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));
            lastActionWasMove = false;
        } else {
            nextPath();
        }
    }

    private void nextPath() {
        lastActionWasMove = true;
        boolean initialMovement = isInitialMovement();

        int pointsAmount;
        // 75% chance of 1–3 waypoints, otherwise 3–6.
        if (MathUtils.randomBoolean(0.75f)) {
            pointsAmount = MathUtils.random(1, 3);
        } else {
            pointsAmount = MathUtils.random(3, 6);
        }

        Array<Vector2> path;
        if (initialMovement) {
            path = pathFactory.createInitial(pointsAmount);
        } else {
            path = pathFactory.create(pointsAmount);
        }
        pathController.init(path, MathUtils.random(1, 1.5f), bgWidth, bgHeight);
        toy.animateMove();
    }

    @Override
    public void onPathFinished() {
        // Restores normal animation speed before a pause or the next path.
        toy.setAnimTimeScale(1);
        nextAction();
    }

    private void idlePhaseFinished() {
        nextPath();
    }

    private class IdlePhaseController implements Runnable {
        private Action idleAction;

        public void start(float duration) {
            idleAction = Actions.sequence(
                    Actions.delay(duration),
                    Actions.run(this)
            );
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
            // Example: speedRate 1 with velFactor 0 gives time scale 0.5, with velFactor 1 gives
            // 1.
            toy.setAnimTimeScale(speedRate * (0.5f * velFactor + 0.5f));
        }
    }
}
