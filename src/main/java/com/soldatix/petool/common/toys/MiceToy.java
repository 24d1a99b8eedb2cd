/*
 * Mice toy using only the base skeleton, glow and animations.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class MiceToy extends BaseToy {

    public MiceToy(AssetManager assets) {
        super(assets, "mice");
    }
}
