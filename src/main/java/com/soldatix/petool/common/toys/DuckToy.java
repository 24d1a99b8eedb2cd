/*
 * Duck toy whose move is one jump followed by a looping idle.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class DuckToy extends BaseToy {

    public DuckToy(AssetManager assets) {
        super(assets, "duck");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "jump", false);
        // Queued behind the jump, so the duck returns to idle once the jump ends.
        getAnimState().addAnimation(0, "idle", true, 0f);
    }

    @Override
    public void animateIdle() {
        //Idle is queued after the jump in animateMove()
    }
}
