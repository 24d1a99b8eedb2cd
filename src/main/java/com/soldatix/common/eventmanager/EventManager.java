package com.soldatix.common.eventmanager;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Dispatches events synchronously to the handlers registered for the event's exact class.
 * Handlers may add or remove handlers while an event is dispatched: a handler removed meanwhile
 * is not called any more, one added meanwhile gets the next event.
 */
public class EventManager {

    private final ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>> handlers =
            new ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>>();

    @SafeVarargs
    public final void addHandler(EventHandler handler, Class<? extends EventInfo>... types) {
        for (Class<? extends EventInfo> type : types) {
            SnapshotArray<EventHandler> typeHandlers = handlers.get(type);
            if (typeHandlers == null) {
                typeHandlers = new SnapshotArray<EventHandler>(EventHandler.class);
                handlers.put(type, typeHandlers);
            }
            if (!typeHandlers.contains(handler, true)) {
                typeHandlers.add(handler);
            }
        }
    }

    /** Removes the handler from every event type. */
    public void removeHandler(EventHandler handler) {
        for (SnapshotArray<EventHandler> typeHandlers : handlers.values()) {
            typeHandlers.removeValue(handler, true);
        }
    }

    public void dispatchEvent(EventInfo event) {
        SnapshotArray<EventHandler> typeHandlers = handlers.get(event.getClass());
        if (typeHandlers == null) return;

        EventHandler[] items = typeHandlers.begin();
        for (int i = 0, n = typeHandlers.size; i < n; i++) {
            if (typeHandlers.contains(items[i], true)) {
                items[i].handle(event);
            }
        }
        typeHandlers.end();
    }
}
