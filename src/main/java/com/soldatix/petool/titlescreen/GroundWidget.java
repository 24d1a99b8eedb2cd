/*
 * Lays out three looping ground animation tiles side by side in a horizontal row; the skeleton
 * data must already be loaded in the AssetManager.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.SkeletonData;

class GroundWidget extends HorizontalGroup {
    public GroundWidget(AssetManager assets) {
        for (int i = 0; i < 3; i++) {
            GroundTile groundTile = new GroundTile(assets);
            addActor(groundTile);
        }
    }

    private static class GroundTile extends SkeletonActor {
        public GroundTile(AssetManager assets) {
            super(assets.get("skeletons/title_ground.json", SkeletonData.class));
            // Track 0 with loop set to true keeps the animation named animation repeating
            // indefinitely.
            getAnimState().setAnimation(0, "animation", true);

            // Fixed tile size.
            setSize(1000, 200);
        }
    }
}
