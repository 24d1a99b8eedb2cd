package com.soldatix.screenmanager.transitionstack;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Draws one frame of a change from screenOut to screenIn.
 */
public interface Transition {

    /** @return true once the transition has finished. */
    boolean render(Batch batch, float delta, Texture screenOut, Texture screenIn);

    void dispose();
}
