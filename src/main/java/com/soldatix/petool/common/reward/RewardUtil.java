/*
 * Builds a random sample list of rewards from the game data: the first toy always, then each
 * further toy and each environment, each with a 30% chance.
 */
package com.soldatix.petool.common.reward;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;

public class RewardUtil {

    public static Array<Reward> getTestRewards() {
        Array<Reward> rewards = new Array<>();

        GameData gameData = App.inst().getGameData();
        final Array<ToyData> toys = gameData.getToys();

        // The first toy is always added.
        rewards.add(new ToyReward(toys.first()));

        // Then randomly add other toys
        int size = toys.size;
        // Starts at 1 because index 0 was already added, and toys.first() needs at least one toy.
        // With 5 toys, about 1.2 extra toys are expected (4 × 0.3).
        for (int i = 1; i < size; i++) {
            if (MathUtils.randomBoolean(0.3f)) {
                rewards.add(new ToyReward(toys.get(i)));
            }
        }

        final Array<EnvironmentData> envs = gameData.getEnvironments();
        int envSize = envs.size;
        for (int i = 0; i < envSize; i++) {
            if (MathUtils.randomBoolean(0.3f)) {
                rewards.add(new EnvironmentReward(envs.get(i)));
            }
        }

        return rewards;
    }
}
