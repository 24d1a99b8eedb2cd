package com.soldatix.petool.gamescreen.logic;

import com.soldatix.petool.gamescreen.GameContext;

/**
 * This class is responsible for game related logic processing,
 * like random environment changes.
 */
public class GameScreenLogic {

    private final GameEnvironmentAdministrator gameEnvironmentAdministrator;

    public GameScreenLogic(GameContext ctx) {
        gameEnvironmentAdministrator = new GameEnvironmentAdministrator(ctx);
    }

    /**
     * Environment time passes only while the administrator is active.
     */
    public void update(float delta) {
        gameEnvironmentAdministrator.update(delta);
    }

    /**
     * This unregisters the administrator from screen events.
     */
    public void dispose() {
        gameEnvironmentAdministrator.dispose();
    }
}
