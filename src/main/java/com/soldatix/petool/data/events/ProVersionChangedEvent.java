/*
 * Announces the pro version flag through the app's event manager; one static instance is reused,
 * and dispatch sets its flag just before handlers are notified.
 */
package com.soldatix.petool.data.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class ProVersionChangedEvent implements EventInfo {

    private static final ProVersionChangedEvent inst = new ProVersionChangedEvent();

    private boolean proVersion;

    public static void dispatch(boolean proVersion) {
        inst.proVersion = proVersion;
        App.inst().getEventManager().dispatchEvent(inst);
    }

    public boolean isProVersion() {
        return proVersion;
    }
}
