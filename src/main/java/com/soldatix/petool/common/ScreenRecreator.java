package com.soldatix.petool.common;

import com.soldatix.screenmanager.transitionstack.TransitionScreen;

/**
 * Lets a screen hand back a fresh copy of itself without the caller knowing how it was built.
 */
public interface ScreenRecreator {
    /**
     * Should return a new instance of current Screen.
     * @return new TransitionScreen instance
     */
    TransitionScreen recreate();
}
