/*
 * Immutable once built and built only through its two factories: either a new screen, optionally
 * keeping the current one, or closing the current screen.
 */
package com.soldatix.screenmanager.transitionstack;

/**
 * What a transition of {@link TransitionStackScreenManager} does once it completes.
 */
public class TransitionParams {

    public enum ActionType {
        NEW_SCREEN,
        CLOSE_SCREEN
    }

    private final ActionType actionType;
    /**
     * Only meaningful for NEW_SCREEN; closeScreen always fixes it to false.
     */
    private final boolean preserveCurrent;

    private TransitionParams(ActionType actionType, boolean preserveCurrent) {
        this.actionType = actionType;
        this.preserveCurrent = preserveCurrent;
    }

    public static TransitionParams newScreen(boolean preserveCurrent) {
        return new TransitionParams(ActionType.NEW_SCREEN, preserveCurrent);
    }

    /**
     * Closing never preserves the current screen, so preserveCurrent is false here.
     */
    public static TransitionParams closeScreen() {
        return new TransitionParams(ActionType.CLOSE_SCREEN, false);
    }

    public ActionType getActionType() {
        return actionType;
    }

    public boolean isPreserveCurrent() {
        return preserveCurrent;
    }
}
