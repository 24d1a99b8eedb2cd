/*
 * Drives a rabbit toy as a chain of short fixed-length hops, with rare idle pauses. Each hop moves
 * the toy in a straight line for 0.3 seconds while turning it toward the target, and the hop's
 * final run step calls nextAction to choose between another hop and an idle phase. The first hop
 * leads from the starting position to the nearest background edge; later hops come from
 * PathFactory relative to the previous path's start. minJumpAmount is refilled when idling begins
 * and lowered by each hop, so idle phases are spaced apart. A nearby touch forces a few hops and
 * cancels an idle phase.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.toys.RabbitToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class RabbitBehavior extends BaseBehavior{

    /**
     * Touch radius within which isCaught reports a catch.
     */
    private static final float RADIUS = 120f;

    /**
     * Hops required after every idle phase before the rabbit may idle again.
     */
    private static final int MIN_JUMP_AMOUNT = 7;


    private static final float CLOSE_TOUCH_R = 400f;

    private final GameContext ctx;
    private final RabbitToy rabbit;
    private final PathFactory pathFactory;
    private final IdlePhaseController idlePhaseController;
    private final JumpPhaseController jumpPhaseController;

    /**
     * Starts false so the first nextAction always hops instead of idling.
     */
    private boolean isJumpPhase = false;
    private Vector2 prevPoint;
    private int minJumpAmount = 0;
    /**
     * Scratch vector reused for the initial rotation to avoid allocating one each time.
     */
    private final Vector2 tmp = new Vector2();

    public RabbitBehavior(GameContext ctx,
                          final RabbitToy toy,
                          final ToyOwner owner) {
        super(toy, owner, ToyType.RABBIT);
        this.ctx = ctx;
        rabbit = toy;

        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(0.095f);
        pathFactory.setHighWLineRate(0.125f);

        pathFactory.setLowAngle(5f);
        pathFactory.setHighAngle(20f);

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
        setInitialPos(240);

        nextAction();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R){
            // Touching close while hopping extends the current run to three more hops; when idle,
            // it cancels the pause and hops at once, using one of them.
            minJumpAmount = 3;
            if (!isJumpPhase){
                idlePhaseController.reset();
                jump();
            }
        }
    }

    private void nextAction() {
        // With 7.5% per finished hop, idle phases are rare; the count guard means that after an
        // idle phase refills it to 7, hops take it 6,...,0, so at least seven hops happen before
        // the next idle.
        if (MathUtils.randomBoolean(0.075f) && isJumpPhase && minJumpAmount == 0) {

            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2.25f));
            isJumpPhase = false;
            minJumpAmount = MIN_JUMP_AMOUNT;

        }else{

            jump();
        }
    }

    private void jump(){
        isJumpPhase = true;

        // Clamped at zero; the count only matters as the zero test in nextAction.
        minJumpAmount = Math.max(0, minJumpAmount-1);

        Array<Vector2> path;
        // The initial hop is a two-point path built here instead of by PathFactory, from the
        // current position to a point from evalInitialPoint.
        if (isInitialMovement()){
            path = new Array<Vector2>();
            path.add(new Vector2(toy.getX(), toy.getY()));
            path.add(evalInitialPoint());
        }else{
            path = pathFactory.create(1, prevPoint);
        }

        final Vector2 target = path.get(path.size - 1);
        // Only before the first hop, when no previous point exists, the rabbit is turned straight
        // to its target instead of only turning during the hop.
        if (prevPoint == null){
            // Initial jump
            toy.setRotation(tmp.set(target).sub(toy.getX(), toy.getY()).angle());
        }
        // Remember point for the next jump calculation
        prevPoint = path.first();

        // Every hop lasts 0.3 seconds regardless of its length.
        jumpPhaseController.start(target.x, target.y, 0.3f);
    }

    /**
     * Clamps the position to a background edge, checking left, right and bottom in turn. For
     * example, x = -50 and y = 300 gives (0, 300); any position not caught by the first three
     * tests maps to y = bgHeight with x unchanged.
     */
    private Vector2 evalInitialPoint(){
        final float x = toy.getX();
        final float y = toy.getY();

        if (x < 0){
            return new Vector2(0, y);
        }
        if (x > bgWidth){
            return new Vector2(bgWidth, y);
        }
        if (y < 0){
            return new Vector2(x, 0);
        }
        return new Vector2(x, bgHeight);
    }

    private void idlePhaseFinished(){
        jump();
    }

    private void jumpPhaseFinished(){
        toy.animateIdle();
        nextAction();
    }

    private class JumpPhaseController implements Runnable{
        private Action jumpAction;

        private final Runnable moveAnimation = new Runnable() {
            @Override
            public void run() {
                toy.animateMove();
            }
        };

        public void start(float x, float y, float duration){
            // Normalised before BehaviorUtil.rotate reads the current rotation to build the
            // turning action.
            AngleInterpolator.normalizeAngle(toy);
            ctx.getSounds().playSound(ToySounds.RABBIT.random(), 0.5f, toy.getX(), toy.getY());
            // Turning runs in parallel with the move sequence, and only the move sequence ends
            // with the callback, so the next hop is chosen when the move ends.
            jumpAction = Actions.parallel(
                    BehaviorUtil.rotate(toy, x, y, 1.1f),
                    Actions.sequence(
                            Actions.run(moveAnimation),
                            Actions.moveTo(x, y, duration, Interpolation.linear),
                            Actions.run(this)
                    )
            );
            toy.addAction(jumpAction);
        }

        public void reset(){
            toy.removeAction(jumpAction);
        }

        @Override
        public void run() {
            jumpPhaseFinished();
        }
    }

    private class IdlePhaseController implements Runnable{
        private ParallelAction idleAction;

        private final Runnable playSound = new Runnable() {
            @Override
            public void run() {
            }
        };

        /**
         * Builds the end-of-idle callback and, 70% of the time, a delayed run of playSound in one
         * parallel action so reset can drop both at once.
         */
        public void start(float duration){
            idleAction = Actions.parallel(
                    Actions.sequence(Actions.delay(duration), Actions.run(this))
            );

            // Random idle sounds
            if (MathUtils.randomBoolean(0.7f)){
                idleAction.addAction(Actions.delay(MathUtils.random(duration * 0.15f, duration * 0.5f),
                        Actions.run(playSound)));
            }

            toy.addAction(idleAction);
        }

        /**
         * Removing the idle action stops the callback that would otherwise start the next hop, so
         * onTouch can start one immediately without a second hop following.
         */
        public void reset(){
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            idlePhaseFinished();
        }
    }
}
