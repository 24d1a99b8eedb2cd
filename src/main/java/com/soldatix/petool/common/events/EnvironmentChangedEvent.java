/*
 * Broadcasts a change of environment type through the app's event manager, reusing one shared
 * event object for every dispatch.
 */
package com.soldatix.petool.common.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentType;

public class EnvironmentChangedEvent implements EventInfo {

    private static final EnvironmentChangedEvent inst = new EnvironmentChangedEvent();

    private EnvironmentType envType;

    public EnvironmentType getEnvType() {
        return envType;
    }

    /**
     * Overwrites the shared instance before dispatching, so listeners should read getEnvType while
     * handling the event rather than keep the object.
     */
    public static void dispatch(EnvironmentType envType) {
        inst.envType = envType;
        App.inst().getEventManager().dispatchEvent(inst);
    }
}
