package com.soldatix.petool.gamescreen;

import com.soldatix.common.PauseManager;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;

/**
 * The game screen's pause. It dispatches {@link GameScreenLifecycleEvent.Type#PAUSE} when the
 * first hold starts and {@link GameScreenLifecycleEvent.Type#RESUME} when the last one ends.
 */
public class GamePauseManager extends PauseManager {

    private final GameContext ctx;

    public GamePauseManager(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public void holdPause(String key) {
        boolean wasPaused = isPaused();
        super.holdPause(key);
        if (!wasPaused) {
            GameScreenLifecycleEvent.dispatch(ctx, GameScreenLifecycleEvent.Type.PAUSE);
        }
    }

    @Override
    public void releasePause(String key) {
        boolean wasPaused = isPaused();
        super.releasePause(key);
        if (wasPaused && !isPaused()) {
            GameScreenLifecycleEvent.dispatch(ctx, GameScreenLifecycleEvent.Type.RESUME);
        }
    }
}
