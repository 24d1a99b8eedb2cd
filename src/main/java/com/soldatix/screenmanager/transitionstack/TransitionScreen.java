package com.soldatix.screenmanager.transitionstack;

import com.soldatix.screenmanager.Screen;

/**
 * A screen told when a transition brings it in or takes it out.
 */
public interface TransitionScreen extends Screen {

    void onInTransBegin();

    void onInTransEnd();

    void onOutTransBegin();

    void onOutTransEnd();
}
