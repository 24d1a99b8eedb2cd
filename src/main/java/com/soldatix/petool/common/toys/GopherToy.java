/*
 * Gopher toy using only the base skeleton, glow and animations.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class GopherToy extends BaseToy {

    public GopherToy(AssetManager assets) {
        super(assets, "gopher");
    }
}
