/*
 * Two ProgressTransitions for the reward screen, each drawing both screen textures according to a
 * progress value from 0 to 1. Out leaves the incoming screen opaque and fades the outgoing one
 * over 0.5 seconds. In leaves the outgoing screen opaque while the incoming one fades in and grows
 * over 0.35 seconds.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.screenmanager.transitionstack.ProgressTransition;

public abstract class RewardTransition extends ProgressTransition {

    public static class Out extends RewardTransition {
        public Out() {
            setInterpolation(Interpolation.pow5In);
            setDuration(0.5f);
        }

        @Override
        public void render(Batch batch, float delta, float progress, Texture screenOut, Texture screenIn) {
            batch.begin();
            {
                batch.setColor(Color.WHITE);
                // UVs run from v 0 at the bottom to 1 at the top, which flips the texture
                // vertically in the same way that flipY does in In.
                batch.draw(screenIn, 0, 0, screenIn.getWidth(), screenIn.getHeight(), 0, 0, 1f, 1f);
                // Alpha goes from 1 to 0, so at progress 0.25 the outgoing screen is 75% opaque
                // over the incoming one.
                batch.setColor(1f, 1f, 1f, 1f - progress);
                batch.draw(screenOut, 0, 0, screenOut.getWidth(), screenOut.getHeight(), 0, 0, 1f, 1f);
            }
            batch.end();
        }
    }

    public static class In extends RewardTransition {
        public In() {
            setInterpolation(Interpolation.pow5Out);
            setDuration(0.35f);
        }

        @Override
        public void render(Batch batch, float delta, float progress, Texture screenOut, Texture screenIn) {
            batch.begin();
            {
                batch.setColor(Color.WHITE);
                batch.draw(screenOut, 0, 0, screenOut.getWidth(), screenOut.getHeight(), 0, 0, 1f, 1f);
                batch.setColor(1f, 1f, 1f, progress);
                // The origin is the bottom-right corner and both scales equal progress, so at 0.5
                // the incoming screen is half size, anchored bottom-right and half opaque.
                batch.draw(screenIn,
                        0, 0, screenIn.getWidth(), 0, screenIn.getWidth(), screenIn.getHeight(),
                        progress, progress,
                        0f, 0, 0, screenIn.getWidth(), screenIn.getHeight(), false, true);
            }
            batch.end();
        }
    }

}
