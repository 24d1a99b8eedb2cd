/*
 * Hummingbird toy that loops "flying" on track 0 and "wings" on track 1, so the two animations
 * play layered.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class ColibriToy extends BaseToy {

    public ColibriToy(AssetManager assets) {
        super(assets, "colibri");
    }

    public void animateFly() {
        getAnimState().setAnimation(0, "flying", true);
    }

    public void animateWings() {
        getAnimState().setAnimation(1, "wings", true);
    }
}
