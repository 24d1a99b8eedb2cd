/*
 * Lets a screen implement TransitionScreen by overriding only the lifecycle and transition
 * callbacks it needs, leaving the rest empty.
 */
package com.soldatix.petool.common;

import com.soldatix.screenmanager.ScreenManager;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

/**
 * Base for the game's screens: every lifecycle call does nothing unless a subclass overrides it.
 */
public abstract class BaseScreen implements TransitionScreen {

    /**
     * The manager is not kept here, so a subclass that needs it later must store it itself.
     */
    @Override
    public void create(ScreenManager manager) {
    }

    @Override
    public void show() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void hide() {
    }

    /**
     * This base owns no resources, so there is nothing to release.
     */
    @Override
    public void dispose() {
    }

    @Override
    public void onInTransBegin() {
    }

    @Override
    public void onInTransEnd() {
    }

    @Override
    public void onOutTransBegin() {
    }

    @Override
    public void onOutTransEnd() {
    }
}
