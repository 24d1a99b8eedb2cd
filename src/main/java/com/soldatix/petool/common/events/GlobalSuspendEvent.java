package com.soldatix.petool.common.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;

/**
 * Asks to hold or release the global suspend (the overlay blocks the app while it is held).
 */
public class GlobalSuspendEvent implements EventInfo {

    private static final GlobalSuspendEvent inst = new GlobalSuspendEvent();

    public enum ActionType {
        HOLD,
        RELEASE
    }

    private ActionType actionType;

    public ActionType getActionType() {
        return actionType;
    }

    public static void dispatchHold() {
        dispatch(ActionType.HOLD);
    }

    public static void dispatchRelease() {
        dispatch(ActionType.RELEASE);
    }

    private static void dispatch(ActionType actionType) {
        inst.actionType = actionType;
        App.inst().getEventManager().dispatchEvent(inst);
    }
}
