/*
 * Announces the music on/off setting through the app's event manager with one reused instance,
 * whose musicOn field each dispatch overwrites just before handlers run.
 */
package com.soldatix.petool.data.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class MusicSettingsChangedEvent implements EventInfo {

    private static final MusicSettingsChangedEvent inst = new MusicSettingsChangedEvent();

    private boolean musicOn;

    public boolean isMusicOn() {
        return musicOn;
    }

    public static void dispatch(boolean musicOn) {
        inst.musicOn = musicOn;
        App.inst().getEventManager().dispatchEvent(inst);
    }
}
