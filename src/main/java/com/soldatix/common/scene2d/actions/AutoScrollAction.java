/*
 * Scrolls a scroll pane toward its end after an idle delay, with a speed that ramps up to a cap,
 * and completes when the pane reaches its end. The constructor starts a timer with this action as
 * its listener, and onTimeUp marks the action active. Each act updates that timer, scrolls while
 * active, and finishes once the vertical scroll percent reaches 1. A touch-down listener on the
 * pane pauses scrolling and restarts the delay, and finishing removes that listener.
 */
package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;

public class AutoScrollAction extends Action implements TimeUpListener {
    private static final float DELAY = 10f; // Seconds
    private static final float SPEED_MAX = 20f; // Units/sec
    private static final float SPEED_INCR = 20f; // Units/sec^2

    private final ScrollPane scrollPane;
    private final InputListener inputListener;
    private final Timer timer;

    private float speed = 0f;
    private boolean active = false;
    private boolean finished = false;

    public AutoScrollAction(ScrollPane scrollPane) {
        this.scrollPane = scrollPane;

        inputListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stopScroll();
                // Returning false leaves the touch unclaimed, so the pane still handles the press
                // normally.
                return false;
            }
        };
        scrollPane.addListener(inputListener);

        timer = new Timer();
        timer.start(DELAY, this);
    }

    @Override
    public void onTimeUp() {
        active = true;
    }

    @Override
    public boolean act(float delta) {
        timer.update(delta);

        if (active) {
            doAutoScroll(delta);
        }

        // This check runs even during the delay, so a pane already at its end, or dragged there by
        // the user, finishes the action.
        if (scrollPane.getScrollPercentY() >= 1f) {
            finishAction();
        }

        return finished;
    }

    private void stopScroll() {
        // Taps during the delay or after finishing are ignored, so they neither reset the speed
        // nor restart the timer.
        if (finished) return;
        if (!active) return;

        active = false;
        speed = 0f;
        timer.restart();
    }

    private void finishAction() {
        finished = true;
        scrollPane.removeListener(inputListener);
    }

    private void doAutoScroll(float delta) {
        // Speed grows by 20 per second up to 20. For example, from zero with delta 0.5 it becomes
        // 10, which moves the pane 5 units that frame.
        speed = Math.min(SPEED_MAX, speed + SPEED_INCR * delta);

        float distance = speed * delta;
        scrollPane.setScrollY(scrollPane.getScrollY() + distance);
    }
}
