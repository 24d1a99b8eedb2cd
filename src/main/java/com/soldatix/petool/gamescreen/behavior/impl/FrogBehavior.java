/*
 * Drives a frog toy through alternating jump and idle phases, each built as a scene2d action
 * queued on the toy whose final run callback tells the behavior to choose the next phase. A jump
 * asks the path factory for a one-step path, turns the toy toward that path's last point and then
 * moves it there. An idle phase is a timed delay, sometimes with a sound, and its callback always
 * starts another jump. A touch inside the wider radius forces at least three jumps in a row and
 * cuts a pending idle phase short. isJumpPhase and minJumpAmount are the shared state that decide
 * which phase comes next.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.FrogToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class FrogBehavior extends BaseBehavior {
    /**
     * Catch radius around the toy's position used by isCaught; touches outside it but within
     * CLOSE_TOUCH_R only scare the frog.
     */
    private static final float RADIUS = 120f;
    private static final float CLOSE_TOUCH_R = 400f;

    private final GameContext ctx;
    private final FrogToy frog;
    private final PathFactory pathFactory;
    private final IdlePhaseController idlePhaseController;
    private final JumpPhaseController jumpPhaseController;

    /**
     * First point of the last generated path, handed to pathFactory.create on the following jump;
     * it stays null until a jump has run.
     */
    private Vector2 prevPoint;
    private boolean isJumpPhase = false;
    /**
     * Jumps still required before an idle phase may start; a close touch sets it to 3 and each
     * jump lowers it, never below 0.
     */
    private int minJumpAmount = 0;

    public FrogBehavior(GameContext ctx, FrogToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.FROG);
        this.ctx = ctx;

        frog = toy;
        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.25f);
        pathFactory.setHighWLineRate(0.45f);
        pathFactory.setLowAngle(5);

        idlePhaseController = new IdlePhaseController();
        jumpPhaseController = new JumpPhaseController();
    }

    @Override
    protected void onResize(boolean initial) {
        pathFactory.onResize(bgWidth, bgHeight);

        correctPosOnResize();
    }

    @Override
    protected void init() {
        setInitialPos(240f);
        nextAction();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            minJumpAmount = 3;
            // A jump already running is not interrupted; when it finishes, nextAction sees the
            // raised counter and keeps jumping.
            if (!isJumpPhase) {
                // Removes the pending idle action so its callback cannot start a second jump on
                // top of this one.
                idlePhaseController.reset();
                jump();
            }
        }
    }

    private void nextAction() {
        // Idle is chosen only right after a jump, with no forced jumps left, and then with 50%
        // chance. After a close touch the counter goes 3→2→1→0 over three jumps before idling is
        // allowed again.
        if (MathUtils.randomBoolean(0.5f) && isJumpPhase && minJumpAmount == 0) {
            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));
            isJumpPhase = false;
        } else {
            jump();
        }
    }

    private void jump() {
        isJumpPhase = true;
        minJumpAmount = Math.max(0, minJumpAmount - 1);

        final Array<Vector2> points;
        if (isInitialMovement()) {
            points = pathFactory.createInitial(1);
        } else {
            points = pathFactory.create(1, prevPoint);
        }

        // Only the path's last point is the jump target; its first point is kept as the start for
        // the next path.
        final Vector2 target = points.get(points.size - 1);
        prevPoint = points.first();

        jumpPhaseController.start(target.x, target.y, 0.9f);
    }

    private void idlePhaseFinished() {
        jump();
    }

    @SuppressWarnings("FieldCanBeLocal")
    private class IdlePhaseController implements Runnable {
        private final Runnable playSound = new Runnable() {
            @Override
            public void run() {
                ctx.getSounds().playSound(ToySounds.FROG_IDLE.random(), 0.5f, toy.getX(), toy.getY());
            }
        };

        private ParallelAction idleAction;

        /**
         * Wrapping the timer in a parallel lets the optional sound delay join the same action, so
         * reset removes both at once.
         */
        public void start(float duration) {
            idleAction = Actions.parallel(
                    Actions.sequence(
                            Actions.delay(duration),
                            Actions.run(this)));

            // 70% chance of one sound part-way through; with a duration of 2 s it plays between
            // 0.3 s and 1.0 s.
            if (MathUtils.randomBoolean(0.7f)) {
                // Sound action.
                idleAction.addAction(Actions.delay(MathUtils.random(duration * 0.15f, duration * 0.5f),
                        Actions.run(playSound)));
            }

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

    @SuppressWarnings("FieldCanBeLocal")
    private class JumpPhaseController implements Runnable {
        private final Runnable moveAnimation = new Runnable() {
            @Override
            public void run() {
                toy.animateMove();
            }
        };
        private final Runnable playSound = new Runnable() {
            @Override
            public void run() {
                ctx.getSounds().playSound(ToySounds.FROG_QUACK.random(), 0.5f, toy.getX(), toy.getY());
            }
        };

        public void start(float x, float y, float duration) {
            // Rotate toy if needed, then jump onto the target point.
            AngleInterpolator.normalizeAngle(toy);
            float targetAngle = BehaviorUtil.getRotationAngle(toy, x, y);
            // The sign of the angle difference picks which turn animation plays before the
            // rotation runs.
            if (AngleInterpolator.getDiff(toy.getRotation(), targetAngle) < 0) {
                frog.rotateRight();
            } else {
                frog.rotateLeft();
            }

            // Steps run in order: rotate toward the target, start the move animation and quack,
            // move with pow2Out easing (fast take-off, slow landing), then report completion.
            final Action action = Actions.sequence(
                    BehaviorUtil.rotate(toy, x, y, 1.3f),
                    Actions.run(moveAnimation),
                    Actions.run(playSound),
                    Actions.moveTo(x, y, duration, Interpolation.pow2Out),
                    Actions.run(this));
            toy.addAction(action);
        }

        @Override
        public void run() {
            jumpPhaseFinished();
        }
    }

    private void jumpPhaseFinished() {
        toy.animateIdle();
        nextAction();
    }
}
