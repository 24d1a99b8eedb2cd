package com.soldatix.petool.gamescreen.environment;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.petool.gamescreen.GameContext;

/**
 * Shows one environment in the game screen's bottom and top layers.
 */
interface EnvironmentController {

    void initialize(GameContext ctx, WidgetGroup bottomGroup, WidgetGroup topGroup);

    void show(float transitionDuration);

    void hide(float transitionDuration);

    void dispose(GameContext ctx, WidgetGroup bottomGroup, WidgetGroup topGroup);
}
