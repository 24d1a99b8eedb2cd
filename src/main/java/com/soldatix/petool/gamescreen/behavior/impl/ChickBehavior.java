/*
 * Drives a chick toy through a repeating idle, jump and inflate cycle. An idle is a scene2d delay
 * action, and when it ends a jump starts. The toy's animation callbacks report when the jump and
 * the inflate end, which starts the inflate and then the next idle. While the phase is JUMP, the
 * per-frame update moves the toy along its heading at a speed that drifts between two limits. It
 * also turns the toy, either at random or away from nearby edges. The shared phase field is what
 * lets the jump movement run.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.ChickToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class ChickBehavior extends BaseBehavior {

    /**
     * Catch radius in world units around the toy's centre, used by isCaught.
     */
    private static final float RADIUS = 125;

    private final GameContext ctx;
    private final ChickToy chick;

    private final IdleController idleController = new IdleController();
    private final JumpController jumpController = new JumpController();
    private final InflateController inflateController = new InflateController();

    /**
     * Set by each controller's start; only JumpController.update reads it, to move the toy during
     * JUMP.
     */
    private Phase phase = Phase.IDLE;

    public ChickBehavior(final GameContext ctx, final ChickToy toy, ToyOwner owner) {
        super(toy, owner, ToyType.CHICK);
        this.ctx = ctx;
        chick = toy;

        // The toy reports animation ends through this listener, and these callbacks, not timers,
        // advance JUMP to INFLATE and INFLATE to IDLE, so each of those phases lasts as long as
        // its animation.
        chick.setEventListener(new ChickToy.EventListener() {
            @Override
            public void onInflateSound() {
                ctx.getSounds().playSound(ToySounds.CHICK_INFLATE.random(), 1f, toy.getX(), toy.getY());
            }

            @Override
            public void onScreamSound() {
                ctx.getSounds().playSound(ToySounds.CHICK_SCREAM.random(), 1f, toy.getX(), toy.getY());
            }

            @Override
            public void onJumpAnimFinished() {
                jumpFinished();
            }

            @Override
            public void onInflateAnimFinished() {
                inflateFinished();
            }
        });
    }

    //region Lifecycle
    @Override
    protected void init() {
        setInitialPos(162.5f);
        // The first idle is short, 0 to 0.5 s, and silent, so the first jump starts almost at
        // once.
        idleController.start(MathUtils.random(0.5f), true);
    }

    private void idleFinished() {
        jumpController.start();
    }

    public void jumpFinished() {
        inflateController.start();
    }

    private void inflateFinished() {
        // Later idles last 1.3 to 2.3 s and may play the idle sound.
        idleController.start(MathUtils.random(1.3f, 2.3f));
    }

    @Override
    protected void onResize(boolean initial) {
    }

    @Override
    protected void updateInternal(float delta) {
        super.updateInternal(delta);
        // Called every frame whatever the phase; the jump controller ignores frames outside JUMP.
        jumpController.update(delta);
    }
    //endregion

    @Override
    protected boolean isCaught(float x, float y) {
        // A touch 100 units from the centre counts as a catch, one 130 units away does not.
        return Vector2.dst(x, y, toy.getX(), toy.getY()) < RADIUS;
    }

    //region Controllers
    private enum Phase {IDLE, JUMP, INFLATE}

    private class IdleController implements Runnable {

        public IdleController() {
        }

        public void start(float duration) {
            start(duration, false);
        }

        public void start(float duration, boolean disableSound) {
            phase = Phase.IDLE;
            chick.animateIdle();

            // When the delay ends the action calls run, which starts the jump.
            Action action = Actions.sequence(
                    Actions.delay(duration),
                    Actions.run(this));
            toy.addAction(action);

            // 85% of idles play one idle sound, delayed to between 20% and 50% of the idle, e.g.
            // 0.4 to 1.0 s into a 2 s idle.
            if (!disableSound && MathUtils.randomBoolean(0.85f)) {
                Action soundAction = Actions.delay(MathUtils.random(0.2f*duration, 0.5f*duration), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        playSound(ctx, ToySounds.CHICK_IDLE, 0.85f);
                    }
                }));

                toy.addAction(soundAction);
            }
        }

        @Override
        public void run() {
            idleFinished();
        }
    }

    private class JumpController implements TimeUpListener {

        /**
         * Heading reused across frames; each frame scales it to the step length, so it is
         * renormalised before use.
         */
        private final Vector2 direction = new Vector2();
        /**
         * When this timer runs out, onTimeUp picks a new random turn rate.
         */
        private final Timer rotationTimer = new Timer();
        private final Vector2 tmp = new Vector2();
        /**
         * Created once, so the speed carries over from one jump to the next instead of restarting.
         */
        private final JumpVelocityController velocityController = new JumpVelocityController();
        /**
         * Turn rate in degrees per second; it stays 0 until edge steering or a random turn sets
         * it.
         */
        private float rotationSpd;

        public JumpController() { }

        public void start() {
            phase = Phase.JUMP;

            // The heading starts from the toy's current rotation, so each jump continues the way
            // the chick already faces.
            direction.set(1,0).rotate(toy.getRotation());
            chick.animateJump();
            playSound(ctx, ToySounds.CHICK_SCREAM, 0.85f);
        }

        public void update(float delta) {
            if (phase == Phase.JUMP) {
                velocityController.update(delta);
                rotationTimer.update(delta);

                // Calculating movement distance.
                float vel = velocityController.getVel();

                // Steer away from the borders.
                processBorderProximity();
                // Move to the position.
                float dst = delta*vel;
                // nor is needed because the previous frame left direction scaled to its step; e.g.
                // at 1400 units/s and a 1/60 s frame the step is about 23.3 units.
                direction.nor().scl(dst);
                tmp.set(toy.getX(), toy.getY()).add(direction);
                toy.setPosition(tmp.x, tmp.y);
                // Update rotation.
                float rotationAngle = rotationSpd*delta;
                // Turning after the move means this frame's turn shapes the next frame's step; the
                // toy's rotation follows the heading.
                direction.rotate(rotationAngle);
                toy.setRotation(direction.angle());
            }
        }

        /**
         * Within 380 units of an edge, aims the turn straight away from it, or diagonally away
         * from a corner, and turns faster the closer the toy is; returns unchanged when no edge is
         * near.
         */
        private void processBorderProximity() {
            float offset = 380f;
            float leftProxRate, rightProxRate,
                    botProxRate, topProxRate;
            boolean leftX, rightX, botY, topY;

            leftX = toy.getX() < offset;
            rightX = toy.getX() > bgWidth - offset;
            botY = toy.getY() < offset;
            topY = toy.getY() > bgHeight - offset;

            // Each rate is 0 at the 380 boundary and 1 at or past the edge, e.g. x = 190 gives a
            // left rate of 0.5.
            leftProxRate = MathUtils.clamp((offset - toy.getX()) / offset, 0f, 1f);
            rightProxRate = MathUtils.clamp((toy.getX() - (bgWidth - offset)) / offset, 0f, 1f);
            botProxRate = MathUtils.clamp((offset - toy.getY()) / offset, 0f, 1f);
            topProxRate = MathUtils.clamp((toy.getY() - (bgHeight - offset)) / offset, 0f, 1f);

            // Degrees counter-clockwise from +x, so the left edge sends the chick toward 0 (right)
            // and a left-bottom corner toward 45; -1 marks "no edge near".
            float angle = -1;
            if (leftX && botY) {
                angle = 45;
            }else if (leftX && topY) {
                angle = 315;
            } else if (rightX && botY) {
                angle = 135;
            } else if (rightX && topY) {
                angle = 225;
            } else if (leftX) {
                angle = 0;
            } else if (rightX) {
                angle = 180f;
            } else if (botY) {
                angle = 90f;
            } else if (topY) {
                angle = 270f;
            }
            if (angle < 0) {
                return;
            }

            float maxProxRate = Math.max(leftProxRate, Math.max(rightProxRate, Math.max(botProxRate, topProxRate)));
            // pow2In squares the rate, so turning stays slow until close: x = 190 gives 0.25 and a
            // speed of 180 + 420 * 0.25 = 285 degrees per second.
            maxProxRate = Interpolation.pow2In.apply(maxProxRate);

            float speed = MathUtils.lerp(180f, 600f, maxProxRate);
            AngleInterpolator.normalizeAngle(toy);
            float diff = AngleInterpolator.getDiff(toy.getRotation(), angle);
            // Only the sign comes from the angle difference; the magnitude is the proximity speed.
            rotationSpd = Math.signum(diff) * speed;

            // The 0.1 s timer is started on every near-edge frame; when it runs out, onTimeUp
            // replaces the edge turn with a random one.
            rotationTimer.start(0.1f, this);
        }

        @Override
        public void onTimeUp() {
            nextRotation();
        }

        private void nextRotation() {
            // Random turn at 90 to 360 degrees per second either way for 1.5 to 2 s, after which
            // the timer picks another.
            float duration = MathUtils.random(1.5f, 2.0f);
            rotationSpd = MathUtils.randomSign() * MathUtils.random(90f, 360f);
            rotationTimer.start(duration, this);
        }
    }

    /**
     * Speed in units per second that ramps toward a random target and draws a new target on
     * reaching it, so the jump speed drifts within MIN_VEL to MAX_VEL.
     */
    private class JumpVelocityController {

        private static final float MIN_VEL = 1300f, MAX_VEL = 1600f;
        private static final float MIN_ACCEL = 100f, MAX_ACCEL = 150f;

        private float vel = MIN_VEL;
        private float accel;
        private float targetVel;

        public JumpVelocityController() {
            start();
        }

        private void start() {
            targetVel = MathUtils.random(MIN_VEL, MAX_VEL);
            accel = MathUtils.random(MIN_ACCEL, MAX_ACCEL);

            // Accelerates or decelerates toward the target; e.g. from 1300 to a target of 1450 at
            // 120 units/s² takes 1.25 s.
            if (targetVel < vel)
                accel = -accel;
        }

        public void update(float delta) {
            vel += accel * delta;

            // On passing the target, the speed snaps to it and a new target is drawn, so vel never
            // leaves the limits.
            if (accel > 0 && vel > targetVel || accel < 0 && vel < targetVel) {
                vel = targetVel;
                start();
            }
        }

        public float getVel() {
            return vel;
        }
    }

    /**
     * Only starts the inflate animation; onInflateAnimFinished ends the phase.
     */
    private class InflateController {

        public void start() {
            phase = Phase.INFLATE;
            chick.animateInflate();
        }
    }
    //endregion
}
