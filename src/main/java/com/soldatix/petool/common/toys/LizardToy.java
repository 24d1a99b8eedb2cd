/*
 * Lizard toy using only the base skeleton, glow and animations.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class LizardToy extends BaseToy {

    public LizardToy(AssetManager assets) {
        super(assets, "lizard");
    }
}
