/*
 * Moves a mouse toy along random multi-point paths built by PathFactory and followed by
 * PathController, which calls onPathFinished at the end of each path. After a path the mouse idles
 * or starts a new path; when the path was marked as a hide path, it leaves the screen and then
 * creeps back to the edge with a scene2d action. Idle and hide run as toy actions whose last
 * runnable calls nextPath. A touch within 400 px replaces the path with a fast straight dash to
 * the opposite side, cancels any pending idle or hide action, and always ends in an idle.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.MiceToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.PathController;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class MiceBehavior extends BaseBehavior implements PathController.Listener {
    /**
     * Size of the rectangle used as the catch shape; H also sets how far off screen a hide path
     * ends.
     */
    private static final float W = 180f;
    private static final float H = 220f;
    private static final float CLOSE_TOUCH_R = 400f;
    private static final float MAX_VEL = 500f;
    private static final float ACCEL = 1000f;

    private final GameContext ctx;
    private final PathFactory pathFactory;
    private final PathController pathController;
    private final IdlePhaseController idlePhaseController;
    private final HidePhaseController hideController;
    private final AnimationSpeedController animationSpeedController;
    private final Polygon shape = new Polygon();
    /**
     * A point near the end of the previous path, passed to the next create call; cleared after an
     * escape or a hide.
     */
    private Vector2 prevPoint;

    /**
     * Chosen anew by each nextPath and read in onPathFinished to start the hide phase.
     */
    private boolean hidePath;
    private Phase phase;

    public MiceBehavior(GameContext ctx, MiceToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.MICE);
        this.ctx = ctx;
        this.pathFactory = new PathFactory(toy);
        this.pathController = new PathController(this, toy, MAX_VEL, ACCEL);
        this.pathController.setRotationSpeed(200f);
        this.idlePhaseController = new IdlePhaseController();
        this.hideController = new HidePhaseController();
        this.animationSpeedController = new AnimationSpeedController();
        phase = Phase.IDLE;
    }

    @Override
    protected void init() {
        initSoundAction(ctx, 1.5f, 3f, 0.5f, ToySounds.MICE);
        configureRectShape(shape, W, H);

        setInitialPos(440);

        nextPath();
    }

    @Override
    protected void onResize(boolean initial) {
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    private void nextPath() {
        // Half of the paths get an extra end point off screen, so the mouse hides.
        hidePath = MathUtils.randomBoolean();

        Array<Vector2> path;
        if (isInitialMovement()) {
            path = pathFactory.createInitial(6);
        } else {
            path = pathFactory.create(6, prevPoint);
        }

        if (hidePath) {
            path.add(hidePoint(path.get(path.size - 1)));
        }

        // With a hide point appended this is the factory's last point; without one it is the point
        // before the end.
        prevPoint = new Vector2(path.get(path.size - 2));

        pathController.init(path, 1f, bgWidth, bgHeight);
        toy.animateMove();

        phase = Phase.MOVE;
    }

    /**
     * x stays in the same half as from (0.1–0.5 or 0.5–0.9 of the width); y is 2·H = 440 px beyond
     * the nearer of the bottom and top edges.
     */
    private Vector2 hidePoint(Vector2 from) {
        Vector2 result = new Vector2();

        float xRate;
        if (from.x < bgWidth * 0.5f) {
            xRate = MathUtils.random(0.1f, 0.5f);
        } else {
            xRate = MathUtils.random(0.5f, 0.9f);
        }
        result.x = bgWidth * xRate;

        result.y = from.y < bgHeight * 0.5f ? -H*2f : bgHeight + H*2f;

        return result;
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);
        // The path sets the position only while it runs; during hide the moveTo action moves the
        // toy instead.
        if (!pathController.isFinished()) {
            animationSpeedController.update();
            pathController.update(delta);

            Vector2 pos = pathController.getCurrPoint();
            toy.setPosition(pos.x, pos.y);
        }
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return checkPointInShape(shape, x, y);
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            // The escape is a straight two-point path at three times the normal speed.
            Vector2 escapePoint = getEscapePoint();
            float speedRate = 3f;
            pathController.init(Array.with(new Vector2(toy.getX(), toy.getY()), escapePoint), speedRate, bgWidth, bgHeight);

            prevPoint = null;

            // Idle and hide have pending actions whose callbacks would call nextPath in the middle
            // of the escape, so they are removed; in a moving phase setVelToMax is called instead.
            switch (phase) {
                case IDLE:
                    idlePhaseController.reset();
                    break;
                case HIDE:
                    hideController.reset();
                    break;
                case MOVE:
                case ESCAPE:
                    pathController.setVelToMax();
                    break;
            }
            toy.animateMove();

            phase = Phase.ESCAPE;
        }
    }

    /**
     * The target lies on the far side on each axis; e.g. a mouse in the lower-left quarter goes to
     * 0.8–0.95 of the width and height.
     */
    private Vector2 getEscapePoint() {
        Vector2 result = new Vector2();

        float xRate;
        if (toy.getX() < bgWidth * 0.5f) {
            xRate = MathUtils.random(0.8f, 0.95f);
        } else {
            xRate = MathUtils.random(0.05f, 0.2f);
        }
        result.x = bgWidth * xRate;

        float yRate;
        if (toy.getY() < bgHeight * 0.5f) {
            yRate = MathUtils.random(0.8f, 0.95f);
        } else {
            yRate = MathUtils.random(0.05f, 0.2f);
        }
        result.y = bgHeight * yRate;

        return result;
    }

    @Override
    public void onPathFinished() {
        toy.setAnimTimeScale(1f);
        // Escape is checked first, so an escape ends in idle even if hidePath is still set from
        // the path it interrupted.
        if (phase == Phase.ESCAPE) {
            idle();
        } else if (hidePath) {
            prevPoint = null;

            hideController.start();
            phase = Phase.HIDE;
        } else if (MathUtils.randomBoolean(0.6f)) {
            idle();
        } else {
            nextPath();
            pathController.setVelToMax();
        }
    }

    private void idle() {
        toy.animateIdle();

        float idleDuration;
        // A short pause of 0.75–1.5 s or a long one of 2.5–4 s, with equal odds.
        if (MathUtils.randomBoolean()) {
            idleDuration = MathUtils.random(0.75f, 1.5f);
        } else {
            idleDuration = MathUtils.random(2.5f, 4f);
        }
        idlePhaseController.start(idleDuration);

        phase = Phase.IDLE;
    }

    private void hidePhaseFinished() {
        nextPath();
    }

    private void idlePhaseFinished() {
        nextPath();
    }

    private enum Phase {
        IDLE, MOVE, HIDE, ESCAPE
    }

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

    private class HidePhaseController implements Runnable {
        private Action hideAction;

        public void start() {
            final float targetY;
            // A hide path ends below the screen (y < 0) or above it, so the mouse turns back in
            // and moves to that edge in 1.5 s, switches to the idle animation, then waits 1–3 s
            // before run starts the next path.
            if (toy.getY() < 0f) {
                toy.setRotation(90f); // Rotate and move towards the bottom edge.
                targetY = 0f;
            } else {
                toy.setRotation(270f); // Rotate and move towards the top edge.
                targetY = bgHeight;
            }

            hideAction = Actions.sequence(
                    Actions.moveTo(toy.getX(), targetY, 1.5f, Interpolation.pow2Out),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            toy.animateIdle();
                        }
                    }),
                    Actions.delay(MathUtils.random(1f, 3f), Actions.run(this))
            );
            toy.addAction(hideAction);
        }

        public void reset() {
            toy.removeAction(hideAction);
        }

        @Override
        public void run() {
            hideAction = null;
            hidePhaseFinished();
        }
    }

    private class AnimationSpeedController {
        public void update() {
            float velFactor = pathController.getVelFactor();
            float speedRate = pathController.getSpeedRate();
            // The scale is 0.65 at rest and rises with speed; e.g. velFactor 1 during an escape
            // with speedRate 3 gives 0.65 + 1.05 = 1.7.
            toy.setAnimTimeScale(0.65f + 0.35f * velFactor * speedRate);
        }
    }
}
