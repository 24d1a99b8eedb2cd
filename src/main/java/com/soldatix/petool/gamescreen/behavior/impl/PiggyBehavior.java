/*
 * Drives a pig toy as a loop of jump phases and idle phases built from scene2d actions. Each jump
 * takes a one-segment path from PathFactory, moves and rotates the toy to the path's last point,
 * and the action's final run step calls back into nextAction. A finished idle phase always starts
 * another jump. minJumpAmount is shared by both phases and counts the jumps that must happen
 * before the pig may idle again. isJumpPhase tells onTouch whether an idle action needs
 * cancelling.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.MathUtils2;
import com.soldatix.petool.common.toys.PiggyToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.behavior.BehaviorUtil;
import com.soldatix.petool.gamescreen.behavior.PathFactory;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class PiggyBehavior extends BaseBehavior{

    /**
     * Touch radius, in the same units as the toy position, within which isCaught reports a catch.
     */
    private static final float RADIUS = 130f;

    /**
     * Jump length bounds as fractions of background width, shared by PathFactory and by the jump
     * duration calculation so durations follow the same distance range the paths are built from.
     */
    private static final float MIN_JUMP_W_RATE = 0.15f;
    private static final float MAX_JUMP_W_RATE = 0.45f;

    /**
     * A touch within this distance scares the pig: it forces a run of jumps and interrupts an idle
     * phase.
     */
    private static final float CLOSE_TOUCH_R = 400f;

    private static final float VOLUME = 0.75f;

    private final GameContext ctx;
    private final PiggyToy pig;
    private final PathFactory pathFactory;
    private final IdlePhaseController idlePhaseController;
    private final JumpPhaseController jumpPhaseController;


    /**
     * False only while an idle action is running, so onTouch knows there is an idle phase to
     * cancel.
     */
    private boolean isJumpPhase = false;

    /**
     * First point of the previous path, handed to PathFactory so the next path can be built
     * relative to the last jump.
     */
    private Vector2 prevPoint;
    private int minJumpAmount = 0;

    public PiggyBehavior(GameContext ctx,
                         final PiggyToy toy,
                         final ToyOwner owner)
    {
        super(toy, owner, ToyType.PIGGY);
        this.ctx = ctx;
        pig = toy;

        pathFactory = new PathFactory(toy);
        pathFactory.setLowWLineRate(MIN_JUMP_W_RATE);
        pathFactory.setHighWLineRate(MAX_JUMP_W_RATE);
        pathFactory.setLowAngle(5f);

        idlePhaseController = new IdlePhaseController();
        jumpPhaseController = new JumpPhaseController();
    }

    @Override
    protected void onResize(boolean initial) {
        // Paths depend on background size, so the factory is updated before the position is
        // corrected.
        pathFactory.onResize(bgWidth, bgHeight);
        correctPosOnResize();
    }

    @Override
    protected void init() {
        setInitialPos(260);

        // Set before the first nextAction so the pig makes six jumps before it can idle.
        refreshMinJumpAmount();
        nextAction();
    }

    private void refreshMinJumpAmount(){
        minJumpAmount = 6;
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    @Override
    protected void onTouch(float x, float y) {
        // Setting seven while already jumping lets the current run go on for seven more jumps;
        // when idle, the immediate jump uses one of them.
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R){
            minJumpAmount = 7;
            if (!isJumpPhase){
                idlePhaseController.reset();
                jump();
            }
        }
    }

    private void nextAction() {
        // Idling needs a finished run: after an idle phase sets the count to 6, jumps take it
        // 5,4,...,0, so the pig jumps at least six times and then idles with 60% chance per jump.
        if (MathUtils.randomBoolean(0.6f) && isJumpPhase && minJumpAmount == 0) {
            toy.animateIdle();
            idlePhaseController.start(MathUtils.random(1.25f, 2.0f));
            isJumpPhase = false;

        }else{
            jump();
        }
    }

    private void jump(){
        isJumpPhase = true;

        // Clamped at zero so extra jumps past the required run never make the count negative.
        minJumpAmount = Math.max(0, minJumpAmount-1);

        Array<Vector2> path;
        if (isInitialMovement()){
            path = pathFactory.createInitial(1);
        }else{
            path = pathFactory.create(1, prevPoint);
        }
        final Vector2 target = path.get(path.size - 1);
        // Only the path's first point is kept; the target is its last point.
        prevPoint = path.first();

        jumpPhaseController.start(target.x, target.y);
    }

    private void idlePhaseFinished(){
        jump();
    }

    private void jumpPhaseFinished(){
        toy.animateIdle();
        nextAction();
    }

    private class JumpPhaseController implements Runnable{
        public void start(float x, float y){
            float jumpDist = Vector2.dst(toy.getX(), toy.getY(), x, y);
            float bgWidth = pathFactory.getBgWidth();

            // With bgWidth 1000 the distance range is 150 to 450, which MathUtils2.lerpCut pairs
            // with the duration range 0.4 to 0.8 seconds.
            float minDistJump = bgWidth * MIN_JUMP_W_RATE;
            float maxDistJump = bgWidth * MAX_JUMP_W_RATE;

            final float jumpDuration = MathUtils2.lerpCut(jumpDist,
                    minDistJump, maxDistJump,
                    0.4f, 0.8f);

            System.out.println("JD: " + jumpDuration);

            // We should reset our rotation first
            AngleInterpolator.normalizeAngle(toy);

            final float targetAngle = BehaviorUtil.getRotationAngle(toy, x, y);
            final float angleDiff = AngleInterpolator.getDiff(toy.getRotation(), targetAngle);

            // Rotation and movement share one duration and easing; the run step after them fires
            // jumpPhaseFinished only once both have ended.
            Action jumpAction = Actions.sequence(
                    Actions.parallel(
                            Actions.rotateBy(angleDiff, jumpDuration, Interpolation.sine),
                            Actions.moveTo(x, y, jumpDuration, Interpolation.sine)
                            ), Actions.run(this));

            pig.animateJump();
            // The sound is placed at the take-off point, read before the move action starts.
            ctx.getSounds().playSound(ToySounds.PIGGY_JUMP.random(), VOLUME, toy.getX(), toy.getY());
            toy.addAction(jumpAction);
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
                ctx.getSounds().playSound(ToySounds.PIGGY_IDLE.random(), VOLUME, toy.getX(), toy.getY());
            }
        };

        /**
         * Schedules the end of idle after duration seconds, with a 70% chance of an idle sound at
         * 15% to 50% of that time, both in one parallel action so reset removes them together.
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
            // Refilled here so every idle phase is followed by at least six jumps.
            refreshMinJumpAmount();
        }

        public void reset(){
            // Removing the whole parallel action also cancels any pending idle sound and the
            // callback that would start a jump.
            toy.removeAction(idleAction);
        }

        @Override
        public void run() {
            idlePhaseFinished();
        }
    }
}
