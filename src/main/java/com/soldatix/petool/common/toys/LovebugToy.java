/*
 * Lovebug toy that adds a looping "fly" animation on track 0 to the base ones.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class LovebugToy extends BaseToy {

    public LovebugToy(AssetManager assets) {
        super(assets, "lovebug");
    }

    public void animateFly() {
        getAnimState().setAnimation(0, "fly", true);
    }
}
