/*
 * Base for the game modes. It owns a ToysController, registers itself as that controller's
 * listener, and adds the controller's input handler to the battle group. After each catch it
 * starts a timer with a value of 1, and when the timer fires it asks the subclass for a new toy
 * through produceToy. update must be called every frame to advance both the timer and the toys.
 */
package com.soldatix.petool.gamescreen.controller;

import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.BattleGroup;
import com.soldatix.petool.gamescreen.GameContext;

public abstract class GameController implements ToysController.Listener, TimeUpListener {

    private final Timer producerTimer = new Timer();

    protected final ToysController toysController;

    public GameController(GameContext ctx, BattleGroup battleGroup) {
        toysController = new ToysController(ctx, battleGroup);
        toysController.setListener(this);
        battleGroup.addListener(toysController.getInputHandler());
    }

    @Override
    public void onToyCaught(ToyType toyType) {
        // Spawning is deferred to the timer, so an override that skips super stops all further
        // toys from appearing.
        producerTimer.start(1, this);
    }

    public void update(float delta) {
        producerTimer.update(delta);
        toysController.update(delta);
    }

    @Override
    public void onTimeUp() {
        produceToy();
    }

    public void dispose() {
        toysController.dispose();
    }

    public abstract void init();

    protected abstract void produceToy();

}
