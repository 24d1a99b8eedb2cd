/*
 * Ball skeleton with a squash effect on its own track, a charging animation on the base track, and
 * direct control of the ball bone's scale.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.esotericsoftware.spine.Bone;

public class BallToy extends BaseToy {

    private static final int TRACK_GENERAL = 0;
    /**
     * A higher track, so the squash plays over whatever track 0 is running.
     */
    private static final int TRACK_SQUASH = 5;

    private final Bone boneBall;
    private final Bone boneSquash;

    public BallToy(AssetManager assets) {
        super(assets,"ball");

        boneBall = getSkeleton().findBone("ball");
        boneSquash = getSkeleton().findBone("squash_lock");
    }

    @Override
    public void animateIdle() {
        //The ball has no idle animation
    }

    public void animateSquash(float angle) {
        // The lock bone is turned before the squash starts, so the squash follows the given angle.
        boneSquash.setRotation(angle);
        getAnimState().setAnimation(TRACK_SQUASH, "squash", false);
    }

    public void animateCharging() {
        getAnimState().setAnimation(TRACK_GENERAL, "charging", false);
    }

    public void setBallScale(float scale) {
        boneBall.setScale(scale);
    }
}
