/*
 * Broadcasts screen lifecycle phases through the game context's event manager. It reuses one
 * shared instance and overwrites its type on each dispatch.
 */
package com.soldatix.petool.gamescreen.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.gamescreen.GameContext;

public class GameScreenLifecycleEvent implements EventInfo {

    /**
     * This instance is shared by all dispatches, so handlers must read getType while handling; a
     * later dispatch overwrites the value.
     */
    private static final GameScreenLifecycleEvent inst = new GameScreenLifecycleEvent();

    public enum Type {
        SHOW,
        PAUSE,
        RESUME,
        IN_TRANSITION_END,
        OUT_TRANSITION_BEGIN,
        HIDE,
    }

    private Type type;

    public Type getType() {
        return type;
    }

    public static void dispatch(GameContext ctx, Type type) {
        inst.type = type;
        ctx.getEvents().dispatchEvent(inst);
    }

}
