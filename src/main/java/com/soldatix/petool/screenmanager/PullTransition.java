/*
 * Renders a vertical "pull" screen transition between two screen textures over DURATION seconds.
 * The render method accumulates elapsed time, eases it into a 0–1 progress value and draws both
 * screens once. It then hands progress to the subclass. In slides the incoming screen down from
 * the top with a fading-in shadow under its lower edge. Out pushes the outgoing screen upward and
 * fades it, also with a shadow. Each instance keeps its own elapsed time, so a fresh instance is
 * needed per transition.
 */
package com.soldatix.petool.screenmanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.common.MathUtils2;
import com.soldatix.petool.App;
import com.soldatix.screenmanager.transitionstack.Transition;

public abstract class PullTransition implements Transition {
    public static final float DURATION = 0.5f;

    public static class In extends PullTransition {
        @Override
        protected void renderScreens(Batch batch, Texture screenOut, Texture screenIn, float progress) {
            final float outX = 0;
            // Example with a 1280-px-high screen: at progress 0.25 the in-screen's bottom edge is
            // at y = 960, and at progress 1 it is at 0, fully covering the out-screen.
            final float inY = screenIn.getHeight() * (1f - progress);

            batch.begin();
            // Draw out-screen
            batch.setColor(Color.WHITE);
            // The v=0, v2=1 texture coordinates are the reverse of the plain draw overload, so the
            // screen texture is drawn flipped vertically.
            batch.draw(screenOut, outX, 0, screenOut.getWidth(), screenOut.getHeight(), 0, 0, 1, 1);

            // Draw in-screen
            batch.setColor(1, 1, 1, progress);
            batch.draw(screenIn, outX, inY, screenIn.getWidth(), screenIn.getHeight(), 0, 0, 1, 1);

            // Draw shadow
            batch.setColor(1, 1, 1,0.5f * progress);
            // The shadow strip is placed directly below the in-screen's bottom edge and grows to
            // half opacity as the screen arrives.
            batch.draw(shadowTexture, outX, inY - shadowTexture.getHeight(), screenIn.getWidth(), shadowTexture.getHeight());
            batch.end();
        }
    }

    public static class Out extends PullTransition {
        @Override
        protected void renderScreens(Batch batch, Texture screenOut, Texture screenIn, float progress) {
            final float outX = 0;
            // The out-screen's bottom edge rises from y = 0 at progress 0 to the full screen
            // height at progress 1, uncovering the in-screen beneath it.
            final float outY = screenIn.getHeight() * progress;

            batch.begin();
            // Draw in-screen
            batch.setColor(Color.WHITE);
            batch.draw(screenIn, outX, 0, screenOut.getWidth(), screenOut.getHeight(), 0, 0, 1, 1);

            // Draw out-screen
            batch.setColor(1, 1, 1,0.3f + 0.7f * (1f - progress));
            batch.draw(screenOut, outX, outY, screenIn.getWidth(), screenIn.getHeight(), 0, 0, 1, 1);

            // Draw shadow
            batch.setColor(1, 1, 1,0.5f * (1f - progress));
            batch.draw(shadowTexture, outX, outY - shadowTexture.getHeight(), screenIn.getWidth(), shadowTexture.getHeight());
            batch.end();
        }
    }

    protected final Texture shadowTexture;
    private float deltaCounter;

    /**
     * Being private, this constructor can be used only by the nested In and Out classes. The
     * shadow texture must already be loaded in the App's asset manager.
     */
    private PullTransition() {
        shadowTexture = App.inst().getAssets().get("textures/pull_transition_shadow.png");
    }

    @Override
    public boolean render(Batch batch, float delta, Texture screenOut, Texture screenIn) {
        deltaCounter += delta;
        // MathUtils2.lerpCut turns elapsed time, over the 0 to DURATION window, into progress
        // between 0 and 1 with pow5Out easing, so most of the movement happens early.
        float progress = MathUtils2.lerpCut(deltaCounter, 0, DURATION, 0, 1, Interpolation.pow5Out);

        batch.begin();
        batch.setColor(Color.WHITE);
        batch.draw(screenOut, 0, 0, screenOut.getWidth(), screenOut.getHeight(), 0, 0, 1, 1);
        batch.draw(screenIn, 0, screenIn.getHeight() * (1f - progress), screenIn.getWidth(), screenIn.getHeight(), 0, 0, 1, 1);
        batch.end();

        renderScreens(batch, screenOut, screenIn, progress);

        // Reports completion once accumulated time reaches 0.5 s, regardless of the eased progress
        // value.
        return deltaCounter >= DURATION;
    }

    @Override
    public void dispose() {
    }

    protected abstract void renderScreens(Batch batch, Texture screenOut, Texture screenIn, float progress);
}
