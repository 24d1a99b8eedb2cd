/*
 * Slides between two screen textures over 0.75 seconds with circleOut easing. The outgoing screen
 * moves up out of view while the incoming screen rises from below. At progress 0 the incoming
 * screen sits at y = -height and the outgoing one at 0. At progress 0.5 they sit at -height/2 and
 * +height/2. At 1 the incoming screen fills the view at y = 0.
 */
package com.soldatix.petool.loadscreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.screenmanager.transitionstack.ProgressTransition;

public class PostLoadTransition extends ProgressTransition {

    public PostLoadTransition() {
        setDuration(.75f);
        setInterpolation(Interpolation.circleOut);
    }

    @Override
    protected void render(Batch batch, float delta, float progress, Texture screenOut, Texture screenIn) {
        // Reset to white so a tint left on the batch does not color the screens.
        batch.setColor(Color.WHITE);
        batch.begin();
        // UVs run v from 0 to 1 upward, which flips the texture vertically compared with the
        // batch's default mapping.
        batch.draw(screenIn, 0, -screenIn.getHeight() * (1 - progress), screenIn.getWidth(), screenIn.getHeight(), 0, 0, 1, 1);
        batch.draw(screenOut, 0, screenOut.getHeight() * progress, screenOut.getWidth(), screenOut.getHeight(), 0, 0, 1, 1);
        batch.end();
    }
}
