/*
 * Slides the outgoing screen off the window while the incoming one slides in from the opposite
 * edge, keeping the two edge to edge. It tracks its own elapsed time like ProgressTransition,
 * always eases with pow5Out, and finishes once that time reaches the duration.
 */
package com.soldatix.screenmanager.transitionstack.transitions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.common.MathUtils2;
import com.soldatix.screenmanager.transitionstack.Transition;

public class SlideTransition implements Transition {

    public enum Direction {LEFT, RIGHT, UP, DOWN}

    public static final float DEFAULT_DURATION = 0.5f;

    private float duration;
    private Direction direction;
    /**
     * Elapsed seconds, accumulated across render calls and not reset in this class.
     */
    private float deltaCounter;

    public SlideTransition() {
        duration = DEFAULT_DURATION;
        direction = Direction.RIGHT;
    }

    public SlideTransition duration(float duration) {
        this.duration = duration;
        return this;
    }

    public SlideTransition direction(Direction direction) {
        this.direction = direction;
        return this;
    }

    @Override
    public boolean render(Batch batch, float delta, Texture screenOut, Texture screenIn) {
        deltaCounter += delta;
        float progress = MathUtils2.lerpCut(deltaCounter, 0, duration, 0, 1, Interpolation.pow5Out);

        // Offsets are in pixels under the bottom-left-origin projection, and only one axis moves
        // for each direction.
        float xOut = 0f, xIn = 0f, yOut = 0f, yIn = 0f;
        switch (direction) {
            case LEFT: {
                xOut = -screenOut.getWidth() * progress;
                // Both screens are offset by screenOut's size; the two framebuffers are always
                // created at the same size.
                xIn = screenOut.getWidth() * (1f - progress);
                break;
            }
            // With a width of 800 and progress 0.25, the outgoing screen sits at x 200 and the
            // incoming one at -600, exactly one width to its left; they end at 800 and 0.
            case RIGHT: {
                xOut = screenOut.getWidth() * progress;
                xIn = -screenOut.getWidth() * (1f - progress);
                break;
            }
            // Positive y is upward under the y-up projection, so UP moves the outgoing screen up
            // while the incoming one starts one height below.
            case UP: {
                yOut = screenOut.getHeight() * progress;
                yIn = -screenOut.getHeight() * (1f - progress);
                break;
            }
            case DOWN: {
                yOut = -screenOut.getHeight() * progress;
                yIn = screenOut.getHeight() * (1f - progress);
                break;
            }
        }

        batch.begin();
        batch.setColor(Color.WHITE);
        batch.draw(screenOut, xOut, yOut, screenOut.getWidth(), screenOut.getHeight(), 0f, 0f, 1f, 1f);
        batch.draw(screenIn, xIn, yIn, screenIn.getWidth(), screenIn.getHeight(), 0f, 0f, 1f, 1f);
        batch.end();
        // Completion is judged on raw elapsed time rather than on progress, so the frame that
        // reaches the duration is still drawn before the manager ends the transition.
        return deltaCounter >= duration;
    }

    @Override
    public void dispose() {
    }
}
