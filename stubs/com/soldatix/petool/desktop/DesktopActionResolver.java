package com.soldatix.petool.desktop;

import com.badlogic.gdx.Gdx;
import com.soldatix.petool.ActionResolver;

/**
 * Stand-in for the app store's rating page: the desktop has no store, so it only logs where the
 * store page would open.
 */
public class DesktopActionResolver implements ActionResolver {

    @Override
    public void handleRateUs() {
        Gdx.app.log(DesktopActionResolver.class.getSimpleName(), "The store page to rate the game would open here");
    }
}
