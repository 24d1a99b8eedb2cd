/*
 * Bee toy whose move state loops the "fly" animation instead of "move".
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class BeeToy extends BaseToy {

    public BeeToy(AssetManager assets) {
        super(assets, "bee");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "fly", true);
    }
}
