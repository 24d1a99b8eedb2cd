/*
 * Practice mode that always spawns the single toy type given at construction. It spawns first in
 * init and again each time the base class timer fires after a catch; there is no counting and no
 * rewards.
 */
package com.soldatix.petool.gamescreen.controller;

import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.BattleGroup;
import com.soldatix.petool.gamescreen.GameContext;

public class TrainingGameController extends GameController {

    private final ToyType type;

    public TrainingGameController(GameContext ctx, BattleGroup battleGroup, ToyType type) {
        super(ctx, battleGroup);
        this.type = type;
    }

    @Override
    public void init() {
        createToy();
    }

    @Override
    protected void produceToy() {
        createToy();
    }

    private void createToy() {
        toysController.createToy(type);
    }

}
