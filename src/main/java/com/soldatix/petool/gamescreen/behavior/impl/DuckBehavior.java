/*
 * Keeps a duck toy hopping between points produced by a PathFactory, pausing now and then in short
 * idle phases. Each jump is one action sequence whose completion calls nextAction. nextAction
 * either starts another jump or, rarely, an idle delay whose end starts a jump again. A close
 * touch sets a minimum number of jumps before the next idle and cuts a running idle short; touch
 * handling and phase choice share the isJumpPhase and minJumpAmount state.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.DuckToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class DuckBehavior extends BaseBehavior {
    private static final float RADIUS = 120f;
    private static final float CLOSE_TOUCH_R = 400f;

    private final GameContext ctx;
    private final PathFactory pathFactory;

    private final IdlePhaseController idlePhaseController;
    private final JumpPhaseController jumpPhaseController;

    // Options
    private Vector2 prevPoint;

    /**
     * False at start and during idle; nextAction needs it true before it will idle, so the very
     * first action is always a jump.
     */
    private boolean isJumpPhase = false;
    // Amount of jumps that must be done by duck prior next idle phase.
    // Initiate by user's touch.
    private int minJumpAmount = 0;

    public DuckBehavior(GameContext ctx, final DuckToy toy, ToyOwner toyOwner) {
        super(toy, toyOwner, ToyType.DUCK);

        this.ctx = ctx;

        // Formatting path
        this.pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.15f);
        pathFactory.setHighWLineRate(0.35f);
        pathFactory.setLowAngle(10f);

        idlePhaseController = new IdlePhaseController();
        jumpPhaseController = new JumpPhaseController();
    }

    @Override
    protected void init() {
        setInitialPos(240f);
        nextAction();
    }

    @Override
    protected void onResize(boolean initial) {
        // The path factory gets the new background size before the position is corrected.
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            // Set even during a jump, which gives three more jumps after the current one. During
            // idle, the jump started here is the first of the three.
            minJumpAmount = 3;
            if (!isJumpPhase) {
                // Override idle phase if required
                idlePhaseController.reset();
                jump();
            }
        }
    }

//------------------------------------------------------------
// Private section
//------------------------------------------------------------

    private void nextAction() {
        // Idles only with probability 0.07 and only once the touch quota is used up. For example,
        // after a touch during idle the counter goes 3, 2, 1, 0 across three jumps before idling
        // becomes possible.
        if (MathUtils.randomBoolean(0.07f) && isJumpPhase && (minJumpAmount == 0)) {
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));
            isJumpPhase = false;
        }
        else {
            jump();
        }
    }

    private void jump() {
        isJumpPhase = true;

        // Decremented before the jump starts and clamped at zero, so the counter never goes
        // negative.
        minJumpAmount = Math.max(0, minJumpAmount-1);

        Array<Vector2> array;
        // The first movement uses createInitial; later ones pass prevPoint so each path is built
        // from the earlier one.
        if (isInitialMovement()) {
            array = pathFactory.createInitial(1);
        } else {
            array = pathFactory.create(1, prevPoint);
        }
        // Only the last point of the one-step path is used as the jump target.
        Vector2 target = array.get(array.size-1);
        // The first point of this path is kept and handed to the next create call.
        prevPoint = array.first();

        jumpPhaseController.start(target.x, target.y, 1f);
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

    private void idlePhaseFinished() {
        jump();
    }

    private class JumpPhaseController implements Runnable {
        private Action jumpAction;

        private final Runnable moveAnimation = new Runnable() {
            @Override
            public void run() {
                toy.animateMove();
            }
        };

        private final Runnable playSound = new Runnable() {
            @Override
            public void run() {
                ctx.getSounds().playSound(ToySounds.DUCK.random(),
                        0.5f, toy.getX(), toy.getY());
            }
        };

        public void start(float targetX, float targetY, float duration) {
            // The rotation is normalized before BehaviorUtil.rotate turns the toy toward the
            // target.
            AngleInterpolator.normalizeAngle(toy);

            // The toy turns, starts the move animation, then eases to the target with pow2Out. The
            // quack is scheduled 0.25 s before the move ends, i.e. 0.75 s into a 1 s jump, and the
            // final run hands control back to nextAction.
            jumpAction = Actions.sequence(
                    BehaviorUtil.rotate(toy, targetX, targetY, 1.5f),
                    Actions.run(moveAnimation),
                    Actions.parallel(
                            Actions.moveTo(targetX, targetY, duration, Interpolation.pow2Out),
                            Actions.delay(duration - 0.25f, Actions.run(playSound))
                    ),
                    Actions.run(this)
            );
            toy.addAction(jumpAction);
        }

        public void reset() {
            toy.removeAction(jumpAction);
        }

        @Override
        public void run() {
            jumpPhaseFinished();
        }
    }

    private void jumpPhaseFinished() {
        nextAction();
    }

}
