/*
 * Fades the outgoing screen to black over the first half of the progress, then brings the incoming
 * screen up from black over the second half, with linear timing unless another interpolation is
 * set.
 */
package com.soldatix.screenmanager.transitionstack.transitions;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.soldatix.screenmanager.transitionstack.ProgressTransition;

public class FadeTransition extends ProgressTransition {

    public FadeTransition() {}

    public FadeTransition duration(float duration) {
        setDuration(duration);
        return this;
    }

    @Override
    public void render(Batch batch, float delta, float progress, Texture screenOut, Texture screenIn) {
        Texture src;
        float alpha;

        // Here alpha is the amount of black, and the screen is drawn at 1 - alpha. At progress
        // 0.25 the outgoing screen shows at half opacity, at 0.5 the incoming screen is invisible,
        // and at 0.75 it shows at half.
        if (progress < 0.5f) {
            src = screenOut;
            alpha = progress * 2f;
        } else {
            src = screenIn;
            alpha = (1f - progress) * 2f;
        }

        batch.begin();
        batch.setColor(1f, 1f, 1f, 1f - alpha);
        batch.draw(src, 0f, 0f, src.getWidth(), src.getHeight(), 0f, 0f, 1f, 1f);
        batch.end();
    }
}
