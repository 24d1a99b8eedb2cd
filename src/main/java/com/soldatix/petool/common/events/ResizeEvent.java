/*
 * Announces a new width and height through the app's event manager, refilling one shared event
 * object on every dispatch.
 */
package com.soldatix.petool.common.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class ResizeEvent implements EventInfo {

    private static final ResizeEvent inst = new ResizeEvent();

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Handlers must read the size during dispatch, because the next call overwrites this same
     * instance.
     */
    public static void dispatch(int width, int height) {
        inst.width = width;
        inst.height = height;
        App.inst().getEventManager().dispatchEvent(inst);
    }
}
