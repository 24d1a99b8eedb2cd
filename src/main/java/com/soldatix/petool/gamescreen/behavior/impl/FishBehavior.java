/*
 * Moves a fish toy every frame without scene2d move actions: a direction vector is advanced by the
 * current speed and turned by rotationSpd. A timer keeps picking new random turn rates. Near the
 * background edges the turn rate is overridden each frame to steer away, and the timer is re-armed
 * so random turning returns later. A close touch bumps the speed, which then decays to a floor.
 * Speed and turn rate together drive the animation rate and the tail pose.
 */
package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.FishToy;
import com.soldatix.petool.common.toys.ToySounds;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.AngleInterpolator;
import com.soldatix.petool.gamescreen.behavior.BaseBehavior;
import com.soldatix.petool.gamescreen.controller.ToyOwner;

public class FishBehavior extends BaseBehavior implements TimeUpListener {
    /**
     * Width and length passed to configureRectShape for the catch polygon; L also scales the
     * initial position.
     */
    private static final float W = 110f;
    private static final float L = 245f;
    private static final float CLOSE_TOUCH_R = 400f;

    private final GameContext ctx;
    private final FishToy fish;

    private final VelocityController velocityController;

    private final Polygon shape;
    /**
     * Heading vector; its length does not matter, because each frame normalizes it before scaling
     * it to the step distance.
     */
    private final Vector2 direction;
    private final Timer rotationTimer;
    /**
     * Turn rate in degrees per second, positive or negative; written by nextRotation and by border
     * steering.
     */
    private float rotationSpd;
    private final Vector2 tmp = new Vector2();

    public FishBehavior(GameContext ctx, FishToy toy, ToyOwner toyOwner) {
        super(toy, toyOwner, ToyType.FISH);

        shape = new Polygon();
        direction = new Vector2();
        rotationTimer = new Timer();

        this.ctx = ctx;
        this.fish = toy;

        velocityController = new VelocityController();
    }

    @Override
    protected void init() {
        initSoundAction(ctx, 1.5f, 2.5f, 0.5f, ToySounds.FISH);

        configureRectShape(shape, W, L);

        setInitialPos(L * 1.3f);

        // Move initially in random direction
        direction.set(MathUtils.random(0.1f, 0.9f), MathUtils.random(0.1f, 0.9f));
        // Both initial components are positive, so the first heading lies between about 6 and 84
        // degrees.
        toy.setRotation(direction.angle());

        toy.animateMove();
        nextRotation();
    }

    private void nextRotation() {
        final float duration = MathUtils.random(0.5f, 1f);

        // Turns at 15 to 35 degrees per second either way for 0.5 to 1 s, after which onTimeUp
        // picks again.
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
            velocityController.charge();
        }
    }

    private class VelocityController {
        private static final float MIN_VEL = 500f;
        private static final float CHARGE_VEL = 1300f;

        /**
         * After a charge to 1300, speed drops by 250 px/s each second and reaches the 500 floor
         * after 3.2 s.
         */
        private float vel = MIN_VEL;
        // px/s^2
        private float accel = -250f;

        public void update(float delta) {
            vel += accel * delta;
            vel = Math.max(vel, MIN_VEL);
        }

        public void charge() {
            vel = CHARGE_VEL;
        }

        public float getVel() {
            return vel;
        }
    }

    @Override
    public void updateInternal(float delta) {
        super.updateInternal(delta);

        velocityController.update(delta);
        rotationTimer.update(delta);

        final float vel = velocityController.getVel();
        // Speed relative to the floor: 1 when cruising and 2.6 right after a charge, which makes
        // the tail turn speed factor 1 and 1.8 respectively.
        final float velRate = vel / VelocityController.MIN_VEL;

        // Runs after the timer update, so a border turn rate overrides any random rate chosen in
        // the same frame.
        processBorderProximity(velRate);

        // Update position
        float dst = delta * vel;
        // Normalizing first makes the step exactly delta times speed, e.g. 8 px at 500 px/s with
        // delta 0.016.
        direction.nor().scl(dst);
        tmp.set(toy.getX(), toy.getY()).add(direction);
        toy.setPosition(tmp.x, tmp.y);

        // Update rotation
        float da = rotationSpd * delta;
        direction.rotate(da);
        toy.setRotation(direction.angle());

        // Update animation speed/accent
        updateAnimSpeed(velRate);

        // Update tail
        // Tail turn speed
        fish.setTailTurnSpeedFactor(1f + (velRate-1f)/2f);

        // Tail turn angle
        updateTailAngle(delta);
    }

    /**
     * The animation time scale is 1.5 when cruising and 2.3 right after a charge.
     */
    private void updateAnimSpeed(float velRate) {
        fish.setAnimTimeScale(1.5f + (velRate - 1f) / 2f);
    }

    private void updateTailAngle(float delta) {
        float halfRange = 240f;
        // Gives a tail value of -rotationSpd/240 clamped to [-1, 1]; for example, 120 degrees per
        // second gives progress 0.25 and a value of -0.5.
        final float progress = MathUtils.clamp((-rotationSpd + halfRange) / (halfRange*2), 0f, 1f);
        float targetValue = MathUtils.lerp(-1f, 1f, progress);
        float tailTurnFactor = 0.2f;
        // Values below 0.2 in magnitude are pushed outward by pow2Out so small turns still show.
        // For example, 0.05 becomes pow2Out(0.25) = 0.4375 times 0.2, about 0.0875.
        if (Math.abs(targetValue) < tailTurnFactor){
            targetValue = Interpolation.pow2Out.apply(Math.abs(targetValue) * (1f / tailTurnFactor))
                    * tailTurnFactor * Math.signum(targetValue);
        }

        fish.setTailTurnFactor(targetValue);
    }

    private void processBorderProximity(float velRate) {
        // If is in close proximity to a border, we trying to turn away.
        float offset = 360f;

        // The fish counts as near a border within 360 px of it. Each proximity rate runs from 0 at
        // the inner edge of that band to 1 at the border; for example, x = 90 gives 0.75.
        boolean leftX = (toy.getX() < offset);
        boolean rightX = (toy.getX() > bgWidth - offset);
        boolean botY = (toy.getY() < offset);
        boolean topY = (toy.getY() > bgHeight - offset);

        float leftProxRate = MathUtils.clamp((offset - toy.getX()) / offset, 0f, 1f);
        float rightProxRate = MathUtils.clamp((toy.getX() - (bgWidth - offset)) / offset, 0f, 1f);
        float botProxRate = MathUtils.clamp((offset - toy.getY()) / offset, 0f, 1f);
        float topProxRate = MathUtils.clamp((toy.getY() - (bgHeight - offset)) / offset, 0f, 1f);

        // The target heading points away from the nearby border, diagonally in corners; -1 means
        // no border is near.
        float angle = -1f;
        if (leftX && botY) {
            angle = 45f;
        } else if (leftX && topY) {
            angle = 315f;
        } else if (rightX && botY) {
            angle = 135f;
        } else if (rightX && topY) {
            angle = 225f;
        } else if (leftX) {
            angle = 0f;
        } else if (rightX) {
            angle = 180f;
        } else if (botY) {
            angle = 90f;
        } else if (topY) {
            angle = 270f;
        }

        if (angle >= 0) {
            float maxProxRate = Math.max(leftProxRate, Math.max(rightProxRate, Math.max(botProxRate, topProxRate)));
            // Steering speed runs from 70 to 250 degrees per second by pow2In of the strongest
            // proximity, times relative speed clamped to 1..2. At x = 90 the factor is 0.5625,
            // giving about 171 degrees per second when cruising.
            float proxRateInterpolated = Interpolation.pow2In.apply(maxProxRate);

            float speedFactor = MathUtils.clamp(velRate, 1f, 2f);

            final float minRotationSpd = 70f;
            final float maxRotationSpd = 250f;
            float speed = MathUtils.lerp(minRotationSpd, maxRotationSpd, proxRateInterpolated) * speedFactor;

            AngleInterpolator.normalizeAngle(toy);
            float diff = AngleInterpolator.getDiff(toy.getRotation(), angle);

            rotationSpd = Math.signum(diff) * speed;
            // Within 10 degrees of the target heading the rate is scaled by 0.01 per degree, so 5
            // degrees leaves 5%; a diff of exactly 0 gives no turn.
            if (Math.abs(diff) < 10f) {
                rotationSpd *= (0.01f * Math.abs(diff));
            }
            // Started with 0.1 s on each frame near a border, so random turning comes back through
            // onTimeUp shortly after the fish leaves the band.
            rotationTimer.start(0.1f, this);
        }
    }

    @Override
    public void onTimeUp() {
        nextRotation();
    }

}
