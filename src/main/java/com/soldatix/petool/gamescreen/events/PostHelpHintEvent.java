/*
 * Sends a hint message to the application-wide event manager through one reused static instance.
 * Each dispatch overwrites the message, so handlers should read it while handling.
 */
package com.soldatix.petool.gamescreen.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

public class PostHelpHintEvent implements EventInfo {

    private static final PostHelpHintEvent inst = new PostHelpHintEvent();

    private String message;

    public String getMessage() {
        return message;
    }

    public static void dispatch(String message) {
        inst.message = message;
        App.inst().getEventManager().dispatchEvent(inst);
    }

}
