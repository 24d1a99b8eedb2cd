/*
 * Rabbit toy whose move plays the "jump" animation once on track 0 and then loops "idle".
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class RabbitToy extends BaseToy {

    public RabbitToy(AssetManager assets) {
        super(assets, "rabbit");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "jump", false);
        // Queued with no delay after jump, so idle starts when jump finishes instead of cutting it
        // off.
        getAnimState().addAnimation(0, "idle", true, 0);
    }
}
