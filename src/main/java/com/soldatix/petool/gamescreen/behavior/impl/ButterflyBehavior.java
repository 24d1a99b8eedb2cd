/*
 * Moves a butterfly continuously along a heading that turns at a randomly changing rate,
 * alternating timed fly and idle phases; during idle it stays in place. Each frame advances the
 * phase timer, and in the fly phase it also decays the speed, advances the turn timer, steers away
 * from nearby borders, moves the toy and aligns its rotation. A touch close to the butterfly wakes
 * it from idle or extends its flight, and boosts its speed, which then decays back to the minimum.
 * Wing-flap events from the toy play one of two sounds at its position, and catching tests the
 * touch against a rectangle configured at init.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.ButterflyToy;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class ButterflyBehavior extends BaseBehavior implements TimeUpListener {
    private static final float CLOSE_TOUCH_R = 400f;
    private static final float SHAPE_HEIGHT = 200f;
    private static final float SHAPE_WIDTH = 320f;
    private static final Array<String> SOUNDS_WING_FLAP = Array.with("butterfly_flap0", "butterfly_flap1");

    private final Polygon shape = new Polygon();
    private final Vector2 direction = new Vector2(); // Radius-like direction vector of a butterfly. It's normalized and scaled by the velocity multiplied by the delta time, then applied to the position
    /**
     * Degrees per second added to the heading; set at random by nextRotation or overridden by
     * border steering.
     */
    private float rotationSpd;
    private final Timer rotationTimer = new Timer();

    private final PhaseController phaseController;
    private final VelocityController velocityController;
    private final GameContext ctx;

    public ButterflyBehavior(GameContext ctx, ButterflyToy toy, final ToyOwner owner) {
        super(toy, owner, ToyType.BUTTERFLY);
        this.ctx = ctx;
        this.phaseController = new PhaseController();
        this.velocityController = new VelocityController();

        toy.setSoundEventListener(new ButterflyToy.SoundEventListener() {
            @Override
            public void onWingFlap() {
                ctx.getSounds().playSound(SOUNDS_WING_FLAP.random(), 1f, toy.getX(), toy.getY());
            }
        });
    }

    @Override
    protected void init() {
        setInitialPos(384);
        configureRectShape(shape, SHAPE_WIDTH, SHAPE_HEIGHT);
        // Both components are positive, so the first heading lies between roughly 6° and 84°.
        direction.set(MathUtils.random(0.1f, 0.9f), MathUtils.random(0.1f, 0.9f));
        toy.setRotation(direction.angle());
        nextRotation();
        phaseController.startPhase(getFlyPhaseDuration(), false);
    }

    /**
     * Picks a turn rate of 15–35 °/s in a random direction and keeps it for 0.5–1 s. When the
     * timer expires, onTimeUp calls this again, forming a loop.
     */
    private void nextRotation() {
        float duration = MathUtils.random(0.5f, 1f);
        rotationSpd = MathUtils.randomSign() * MathUtils.random(15f, 35f);
        rotationTimer.start(duration, this);
    }

    @Override
    protected void onResize(boolean initial) {
        correctPosOnResize();
    }

    @Override
    protected boolean isCaught(float x, float y) {
        return checkPointInShape(shape, x, y);
    }

    @Override
    protected void onTouch(float x, float y) {
        if (Vector2.dst(x, y, toy.getX(), toy.getY()) < CLOSE_TOUCH_R) {
            phaseController.onCloseTouch();
        }
    }

    private final Vector2 tmp = new Vector2();

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);
        phaseController.update(delta);

        // While idle, neither the speed nor the turn timer advances, so both resume where they
        // stopped when flight restarts.
        if (!phaseController.idlePhase) {
            velocityController.update(delta);
            rotationTimer.update(delta);

            float vel = velocityController.getVel();
            // Always at least 1, because vel never drops below MIN_VEL; right after a charge it is
            // about 1.93 (580 / 300).
            float velRate = vel / VelocityController.MIN_VEL;

            // Runs before the move so that any border steering overrides rotationSpd for this
            // frame.
            processBorderProximity();

            float dst = delta * vel;
            // The vector is re-normalised each frame, so its length becomes this frame's step: vel
            // 300 at delta 1/60 gives 5 px.
            direction.nor().scl(dst);
            tmp.set(toy.getX(), toy.getY()).add(direction);
            toy.setPosition(tmp.x, tmp.y);

            float rotationAngle = rotationSpd * delta;
            direction.rotate(rotationAngle);
            toy.setRotation(direction.angle());

            updateAnimSpeed(velRate);
        }
    }

    private void updateAnimSpeed(float velRate) {
        // Animation runs at 1.75× at minimum speed and up to about 2.45× just after a charge.
        toy.setAnimTimeScale(1f + 0.75f * velRate);
    }

    /**
     * Within 360 units of an edge, picks an escape heading pointing away from it, diagonal in
     * corners. It turns toward that heading at 120–400 °/s, growing quadratically with depth into
     * the zone. Example: x = 180 gives a left rate of 0.5, pow2In gives 0.25, and the speed is 120
     * + 280 × 0.25 = 190.
     */
    private void processBorderProximity() {
        final float offset = 360;
        final boolean proximityLeft = toy.getX() < offset;
        final boolean proximityRight = toy.getX() > bgWidth - offset;
        final boolean proximityBottom = toy.getY() < offset;
        final boolean proximityTop = toy.getY() > bgHeight - offset;
        final float proxRateLeft = MathUtils.clamp((offset - toy.getX()) / offset, 0f, 1f);
        final float proxRateRight = MathUtils.clamp(((toy.getX() - (bgWidth - offset)) / offset), 0f, 1f);
        final float proxRateBottom = MathUtils.clamp((offset - toy.getY()) / offset, 0f, 1f);
        final float proxRateTop = MathUtils.clamp(((toy.getY() - (bgHeight - offset)) / offset), 0f, 1f);

        float angle = -1f;
        if (proximityLeft && proximityBottom) {
            angle = 45f;
        } else if (proximityLeft && proximityTop) {
            angle = 315f;
        } else if (proximityRight && proximityBottom) {
            angle = 135f;
        } else if (proximityRight && proximityTop) {
            angle = 225f;
        } else if (proximityLeft) {
            angle = 0f;
        } else if (proximityRight) {
            angle = 180f;
        } else if (proximityBottom) {
            angle = 90f;
        } else if (proximityTop) {
            angle = 270f;
        }

        // If angle is equal or more than zero, then it means we are in the danger zone.
        if (angle >= 0f) {
            float maxProxRate = Math.max(proxRateLeft, Math.max(proxRateRight, Math.max(proxRateBottom, proxRateTop)));
            float proxRateInterpolated = Interpolation.pow2In.apply(maxProxRate);

            float speed = MathUtils.lerp(120f, 400f, proxRateInterpolated);

            AngleInterpolator.normalizeAngle(toy);
            float diff = AngleInterpolator.getDiff(toy.getRotation(), angle);

            rotationSpd = Math.signum(diff) * speed;
            // Near alignment the turn slows in proportion to the gap: diff 5° at speed 190 gives
            // 9.5 °/s, which keeps it from swinging past the target.
            if (Math.abs(diff) < 10f) {
                rotationSpd *= 0.01f * Math.abs(diff);
            }
            // The 0.1 s timer is restarted every frame inside the zone, so random turning resumes
            // only 0.1 s after the butterfly leaves it.
            rotationTimer.start(0.1f, this);
        }
    }

    private void phaseFinished() {
        // After idle, the next flight lasts 7–13 s; after a flight, the next idle lasts 2.5–4 s.
        float duration = phaseController.isIdle()
                ? getFlyPhaseDuration() : MathUtils.random(2.5f, 4f);
        phaseController.switchPhase(duration);
    }

    private float getFlyPhaseDuration() {
        // 60% of flights last 7–10 s, the rest 10–13 s.
        return MathUtils.randomBoolean(0.6f)
                ? MathUtils.random(7f, 10f) : MathUtils.random(10f, 13f);
    }

    @Override
    public void onTimeUp() {
        nextRotation();
    }

    private class PhaseController implements TimeUpListener {
        private boolean idlePhase = false;
        private Timer timer = new Timer();

        public void switchPhase(float duration) {
            startPhase(duration, !idlePhase);
        }

        public void startPhase(float duration, boolean idle) {
            this.idlePhase = idle;
            timer.start(duration, this);
            if (idlePhase) {
                toy.animateIdle();
                toy.setAnimTimeScale(1f);
            } else {
                toy.animateMove();
            }
        }

        public void update(float delta) {
            timer.update(delta);
        }

        public boolean isIdle() {
            return idlePhase;
        }

        /**
         * When idle, the butterfly starts flying at once. When flying with under 3 s left, 3 s are
         * added. Either way the speed jumps to CHARGE_VEL.
         */
        public void onCloseTouch() {
            if (idlePhase) {
                phaseFinished();
            } else if (timer.getTimeLeft() < 3f) {
                timer.add(3f);
            }
            velocityController.charge();
        }

        @Override
        public void onTimeUp() {
            phaseFinished();
        }
    }

    /**
     * Speed falls by 50 units/s and never goes below MIN_VEL, so a charge at 580 takes 5.6 s to
     * decay back to 300.
     */
    private class VelocityController {
        private static final float MIN_VEL = 300f;
        private static final float CHARGE_VEL = 580f;

        private float vel = MIN_VEL;
        private float accel = -50f;

        public void update(float delta) {
            vel = vel + accel * delta;
            vel = Math.max(vel, MIN_VEL);
        }

        public void charge() {
            vel = CHARGE_VEL;
        }

        public float getVel() {
            return vel;
        }
    }
}
