/*
 * Lists the shared services and actors of the game screen that game parts reach through one
 * interface; GameScreen implements it and passes itself to its managers and groups.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.gamescreen.environment.EnvironmentManager;
import com.soldatix.petool.gamescreen.hud.HudGroup;

/**
 * Context objects for the game stage.
 */
public interface GameContext {

    /**
     * GameScreen names the top particle effects group with this key so it can be found by name.
     */
    String KEY_TOP_EFFECTS_GROUP = "key_top_effects_group";

    float BUTTON_PRESS_DURATION = 1f;

    PendingRewardsManager getPendingRewardsManager();
    GamePauseManager getPauseManager();
    EnvironmentManager getEnvironmentManager();

    BattleGroup getBattleGroup();
    HudGroup getHud();

    Batch getBatch();
    StageX getStage();
    AssetManager getAssets();
    GameSoundManager getSounds();
    EventManager getEvents();

    boolean isScreenShown();
}
