/*
 * Blends the two captured screens by opacity over time: the outgoing screen fades out while the
 * incoming one fades in on top, with sine-out easing unless another interpolation is set.
 */
package com.soldatix.screenmanager.transitionstack.transitions;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.screenmanager.transitionstack.ProgressTransition;

public class CrossFadeTransition extends ProgressTransition {

    public CrossFadeTransition() {
        setInterpolation(Interpolation.sineOut);
    }

    public CrossFadeTransition duration(float duration) {
        setDuration(duration);
        return this;
    }

    @Override
    public void render(Batch batch, float delta, float progress, Texture screenOut, Texture screenIn) {
        batch.begin();
        // The two alphas sum to one; at progress 0.25 the outgoing screen is drawn at 0.75 and the
        // incoming one at 0.25.
        batch.setColor(1f, 1f, 1f, 1f - progress);
        // Passing v=0 at the bottom edge and v2=1 at the top draws the framebuffer texture upright
        // across the whole quad.
        batch.draw(screenOut, 0f, 0f, screenOut.getWidth(), screenOut.getHeight(), 0f, 0f, 1f, 1f);
        batch.setColor(1f, 1f, 1f, progress);
        batch.draw(screenIn, 0f, 0f, screenIn.getWidth(), screenIn.getHeight(), 0f, 0f, 1f, 1f);
        batch.end();
    }
}
