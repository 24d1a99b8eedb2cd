/*
 * Reward of type TOY that carries the ToyData it grants; the constructor fixes the type.
 */
package com.soldatix.petool.common.reward;

import com.soldatix.petool.data.ToyData;

public class ToyReward extends Reward {

    private final ToyData toyData;

    public ToyReward(ToyData toyData) {
        super(RewardType.TOY);

        this.toyData = toyData;
    }

    public ToyData getToyData() {
        return toyData;
    }
}
