/*
 * Completes on its first frame by drawing only the incoming screen, so showing or closing a screen
 * with it takes a single frame.
 */
package com.soldatix.screenmanager.transitionstack.transitions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.soldatix.screenmanager.transitionstack.Transition;

public class InstantTransition implements Transition {

    @Override
    public boolean render(Batch batch, float delta, Texture screenOut, Texture screenIn) {
        // The shared batch may still carry a translucent colour from a fade, so white is set
        // before drawing.
        batch.setColor(Color.WHITE);
        batch.begin();
        batch.draw(screenIn, 0f, 0f, screenIn.getWidth(), screenIn.getHeight(), 0f, 0f, 1f, 1f);
        batch.end();
        return true;
    }

    @Override
    public void dispose() {
    }
}
