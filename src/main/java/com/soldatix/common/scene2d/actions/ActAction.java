package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Acts its target once by the given delta and finishes. Used to shift the phase of the target's
 * looping actions.
 */
public class ActAction extends Action {

    private float delta;
    /**
     * The target's act also acts this action; the nested call must not act the target again.
     */
    private boolean acting;

    public void setDelta(float delta) {
        this.delta = delta;
    }

    @Override
    public boolean act(float frameDelta) {
        if (acting) return false;
        acting = true;
        try {
            target.act(delta);
        } finally {
            acting = false;
        }
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        delta = 0f;
        acting = false;
    }
}
