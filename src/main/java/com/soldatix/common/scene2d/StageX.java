package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The stage type of the screens and the overlay scene. The batch is not owned: whoever passes it
 * disposes it.
 */
public class StageX extends Stage {

    public StageX(Viewport viewport, Batch batch) {
        super(viewport, batch);
    }
}
