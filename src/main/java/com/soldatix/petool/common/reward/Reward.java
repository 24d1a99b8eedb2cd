/*
 * Base for rewards; each subclass fixes its RewardType once at construction.
 */
package com.soldatix.petool.common.reward;

abstract public class Reward {

    private final RewardType type;

    public Reward(RewardType type) {
        this.type = type;
    }

    public RewardType getType() {
        return type;
    }
}
