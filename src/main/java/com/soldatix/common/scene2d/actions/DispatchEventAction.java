/*
 * Pooled action that dispatches a stored event through a stored event manager on its first act,
 * and reports itself complete at once.
 */
package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;

public class DispatchEventAction extends Action {
    private EventManager eventManager;
    private EventInfo event;

    private boolean done = false;

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public void setEvent(EventInfo event) {
        this.event = event;
    }

    @Override
    public void reset() {
        super.reset();
        done = false;
        eventManager = null;
        // The action owns its event, so reset returns a poolable event to its pool before the
        // action itself is reused.
        if (event instanceof Pool.Poolable) {
            Pools.free(event);
        }
        event = null;
    }

    @Override
    public void restart() {
        super.restart();
        done = false;
    }

    @Override
    public boolean act(float delta) {
        if (!done) {
            // Dispatches at most once per run, because restart clears done and a restarted action
            // dispatches again.
            eventManager.dispatchEvent(event);
            done = true;
        }

        return true;
    }
}
