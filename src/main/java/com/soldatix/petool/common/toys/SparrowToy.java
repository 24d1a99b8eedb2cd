/*
 * Sparrow toy with two looping track-0 animations: "moving" through animateMove and "flying"
 * through animateFly.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class SparrowToy extends BaseToy {

    public SparrowToy(AssetManager assets) {
        super(assets, "sparrow");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "moving", true);
    }

    public void animateFly() {
        // Setting track 0 replaces whatever animation is playing there, so fly and move interrupt
        // each other.
        getAnimState().setAnimation(0, "flying", true);
    }
}
