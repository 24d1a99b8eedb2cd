/*
 * Holds the battle actors, fills its parent, and hands game rules to a controller chosen once from
 * the game mode. Each frame it scales delta through the pause manager before acting children and
 * updating the controller, and it broadcasts every size change as a BattleGroupResizedEvent.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.gamescreen.controller.CommonGameController;
import com.soldatix.petool.gamescreen.controller.GameController;
import com.soldatix.petool.gamescreen.controller.TrainingGameController;
import com.soldatix.petool.gamescreen.events.BattleGroupResizedEvent;

public class BattleGroup extends WidgetGroup {

    private final GameContext ctx;
    private final GameController controller;

    public BattleGroup(GameContext ctx, GameMode gameMode) {
        this.ctx = ctx;
        setFillParent(true);

        // The controller is built here, but its init runs only when the owner calls init;
        // GameScreen does so one second after construction.
        controller = resolveController(ctx, gameMode);
    }

    public void init() {
        controller.init();
    }

    private GameController resolveController(GameContext ctx, GameMode gameMode) {
        GameController controller;
        switch (gameMode.mode) {
            case COMMON:
                controller = new CommonGameController(ctx, this);
                break;

            case TRAINING:
                controller = new TrainingGameController(ctx, this, gameMode.getTrainingType());
                break;

            default:
                // A mode without a case here makes construction fail.
                throw new IllegalStateException("Unknown mode: " + gameMode.mode);
        }

        return controller;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        // GameSoundManager listens for this to recompute sound falloff and panning from the new
        // width.
        BattleGroupResizedEvent.dispatch(getWidth(), getHeight());
    }

    @Override
    public void act(float delta) {
        //Adjust delta for pause manager
        delta = ctx.getPauseManager().affect(delta);

        // Children and controller both get the adjusted delta, so pausing stops actions and game
        // logic alike.
        super.act(delta);
        controller.update(delta);
    }

    public GameController getController() {
        return controller;
    }

    public void dispose() {
        controller.dispose();
    }
}
