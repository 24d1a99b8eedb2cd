/*
 * Describes how a game session runs: common() yields the default COMMON mode, and
 * training(ToyType) yields TRAINING mode bound to one toy type. Both constructors are private, so
 * these two factories are the only way to create a GameMode.
 */
package com.soldatix.petool.common;

import com.badlogic.gdx.Gdx;
import com.soldatix.petool.common.toys.ToyType;

public class GameMode {

    public static GameMode common() {
        return new GameMode();
    }

    public static GameMode training(ToyType trainingType) {
        return new GameMode(trainingType);
    }

    public final Mode mode;
    private ToyType trainingType;

    private GameMode() {
        mode = Mode.COMMON;
    }

    private GameMode(ToyType trainingType) {
        mode = Mode.TRAINING;
        this.trainingType = trainingType;
    }

    /**
     * Outside training mode this logs an error but still returns, giving null there.
     */
    public ToyType getTrainingType() {
        if (mode != Mode.TRAINING) {
            Gdx.app.error("Mode", "Incorrect field usage. Not training mode.");
        }
        return trainingType;
    }

    public static enum Mode {
        /** Default, non training mode. */
        COMMON,

        /** Training mode for a single ToyType. */
        TRAINING
    }
}
