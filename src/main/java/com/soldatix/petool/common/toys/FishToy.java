/*
 * Fish toy whose tail bone turns gradually toward a target angle. setTailTurnFactor clamps a
 * factor to [-1, 1] and passes it to lerpCut with the left and right tail angles as the output
 * range to set the target. act then moves the bone's rotation toward that target at a speed scaled
 * by a separate factor.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.MathUtils2;
import com.esotericsoftware.spine.Bone;

public class FishToy extends BaseToy {
    private static final float TAIL_LEFT_TURN_DEGREE = 110f;
    private static final float TAIL_CENTER_TURN_DEGREE = 180f;
    private static final float TAIL_RIGHT_TURN_DEGREE = 250f;
    private static final float TAIL_TURN_SPEED = 180f;

    private final Bone boneTail;

    private float tailTurnSpeedFactor = 1f;
    private float tailTurnFactor = 0f;
    private float targetTailDirection = TAIL_CENTER_TURN_DEGREE;
    private float actualTailDirection = targetTailDirection;

    public FishToy(AssetManager assets) {
        super(assets, "fish");
        boneTail = getSkeleton().findBone("tail_direction");
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        float angleDif = targetTailDirection - actualTailDirection;
        // Steps 180 degrees per second times the speed factor toward the target. For example,
        // going from 180 to 250 with delta 0.1 and factor 1, the angle becomes 198.
        float angleIncrement = TAIL_TURN_SPEED * tailTurnSpeedFactor * delta * Math.signum(angleDif);
        // Snaps to the target when the step would overshoot it, e.g. with 10 degrees left and an
        // 18-degree step. A zero difference gives a zero step, so the tail stays put.
        if (Math.abs(angleIncrement) > Math.abs(angleDif)) {
            actualTailDirection = targetTailDirection;
        } else {
            actualTailDirection += angleIncrement;
        }

        boneTail.setRotation(actualTailDirection);
    }

    /**
     * [-1f, 1f] range. Defines a target position for tail direction.
     * @return tail turn factor
     */
    public float getTailTurnFactor() {
        return tailTurnFactor;
    }

    /**
     * A factor of 0 freezes the tail at its current angle.
     */
    public void setTailTurnSpeedFactor(float tailTurnSpeedFactor) {
        this.tailTurnSpeedFactor = tailTurnSpeedFactor;
    }

    /**
     * @param turnFactor Between [-1f, 1f]. Defines a target position for tail direction.
     */
    public void setTailTurnFactor(float turnFactor) {
        tailTurnFactor = MathUtils.clamp(turnFactor, -1f, 1f);
        targetTailDirection = MathUtils2.lerpCut(tailTurnFactor, -1f, 1f, TAIL_LEFT_TURN_DEGREE, TAIL_RIGHT_TURN_DEGREE);
    }
}
