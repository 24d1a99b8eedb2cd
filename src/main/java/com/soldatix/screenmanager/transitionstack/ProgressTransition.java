/*
 * Base for time-driven transitions. Each frame, render adds delta to an elapsed counter and turns
 * it into a progress value with the configured interpolation. It hands that value to the
 * subclass's abstract render, then reports completion once the elapsed time reaches the duration.
 */
package com.soldatix.screenmanager.transitionstack;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.common.MathUtils2;

/**
 * Abstract transition implementation with duration and interpolation support.
 */
public abstract class ProgressTransition implements Transition {

    /**
     * Elapsed seconds, accumulated across render calls and never reset in this class.
     */
    private float deltaCounter;
    /**
     * Defaults to linear; subclasses such as CrossFadeTransition replace it in their constructor.
     */
    private Interpolation interpolation = Interpolation.linear;
    private float duration = 0.5f;

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    @Override
    public final boolean render(Batch batch, float delta, Texture screenOut, Texture screenIn) {
        deltaCounter += delta;
        // The elapsed time, its 0..duration range and the 0..1 target range go to
        // MathUtils2.lerpCut along with the interpolation, which gives the progress passed to
        // subclasses.
        float progress = MathUtils2.lerpCut(deltaCounter, 0, duration, 0, 1, interpolation);
        render(batch, delta, progress, screenOut, screenIn);
        // Completion is judged on elapsed time, so a zero duration ends on the first frame, after
        // one draw.
        return deltaCounter >= duration;
    }

    @Override
    public void dispose() {}

    protected abstract void render(Batch batch, float delta, float progress, Texture screenOut, Texture screenIn);
}
