/*
 * Calls longPress once a press on an actor has lasted a set time, 1 second by default. Touch-down
 * starts a timer action on the stage root and touch-up cancels it. Leaving the actor while pressed
 * cancels the timer, and re-entering restarts it from zero. The actor must be on a stage whenever
 * these events arrive, because the timer is attached to that stage's root.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public abstract class LongPressListener extends InputListener {

    private final Actor actor;
    private final TimeoutAction timeoutAction;
    private boolean pressed;

    public LongPressListener(Actor actor) {
        this(actor, 1.0f);
    }

    public LongPressListener(Actor actor, float pressDuration) {
        this.actor = actor;
        this.timeoutAction = new TimeoutAction(pressDuration);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        startCounter();
        pressed = true;
        // Returning true claims the touch, so that touchUp reaches this listener.
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        removeCounter();
        pressed = false;
    }

    @Override
    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
        if (pressed) startCounter();
    }

    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        if (pressed) removeCounter();
    }

    private void startCounter() {
        // Removing first keeps only one timer running and restarts its count at zero.
        removeCounter();
        actor.getStage().getRoot().addAction(timeoutAction);
    }

    private void removeCounter() {
        actor.getStage().getRoot().removeAction(timeoutAction);
        // Action.reset calls restart, which clears counter and complete for the next press.
        timeoutAction.reset();
    }

    private void onTimeoutActionComplete() {
        removeCounter();
        longPress();
    }

    public abstract void longPress();

    private class TimeoutAction extends Action {

        private final float goal;
        private boolean complete;
        private float counter;

        public TimeoutAction(float goal) {
            this.goal = goal;
        }

        @Override
        public void restart() {
            super.restart();
            complete = false;
            counter = 0;
        }

        @Override
        public boolean act(float delta) {
            boolean result = true;
            if (!complete) {
                counter += delta;
                if (counter >= goal) {
                    complete = true;
                    // Example: with a goal of 1.0 at about 60 frames per second, this fires after
                    // roughly 60 frames. act then returns true, which tells the root to drop the
                    // action.
                    onTimeoutActionComplete();
                } else {
                    result = false;
                }
            }

            return result;
        }
    }
}
