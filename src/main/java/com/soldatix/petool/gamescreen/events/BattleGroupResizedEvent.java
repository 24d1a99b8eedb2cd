/*
 * Broadcasts the battle group's new float size through the app's event manager, refilling one
 * shared event object on each call.
 */
package com.soldatix.petool.gamescreen.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class BattleGroupResizedEvent implements EventInfo {

    private static final BattleGroupResizedEvent inst = new BattleGroupResizedEvent();

    private float width;
    private float height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * A handler that keeps this event will see later sizes as well, since every dispatch mutates
     * the same instance.
     */
    public static void dispatch(float width, float height) {
        inst.width = width;
        inst.height = height;
        App.inst().getEventManager().dispatchEvent(inst);
    }
}
