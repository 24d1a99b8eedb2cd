package com.soldatix.petool.gamescreen.behavior.impl;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;

/**
 * Delays its action by a random time from minDelay to maxDelay, rolled anew on every restart, so
 * each round of a repeat waits a different time.
 */
public class RepeatDelayAction extends DelayAction {

    private final float minDelay;
    private final float maxDelay;

    public RepeatDelayAction(float minDelay, float maxDelay, Action action) {
        this.minDelay = minDelay;
        this.maxDelay = maxDelay;
        setAction(action);
        setDuration(MathUtils.random(minDelay, maxDelay));
    }

    @Override
    public void restart() {
        super.restart();
        setDuration(MathUtils.random(minDelay, maxDelay));
    }
}
