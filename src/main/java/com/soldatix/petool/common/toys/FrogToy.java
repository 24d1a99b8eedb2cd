/*
 * Frog toy whose move is a single jump followed by a looping idle. The rotations loop on track 0
 * and replace whatever plays there, including that queued idle.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class FrogToy extends BaseToy {

    public FrogToy(AssetManager assets) {
        super(assets, "frog");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "jump", false);
        getAnimState().addAnimation(0, "idle", true, 0f);
    }

    public void rotateLeft() {
        getAnimState().setAnimation(0, "rotate_left", true);
    }

    public void rotateRight() {
        getAnimState().setAnimation(0, "rotate_right", true);
    }
}
