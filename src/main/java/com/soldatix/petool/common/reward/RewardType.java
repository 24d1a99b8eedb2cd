/*
 * Kinds of reward, one for each of ToyReward and EnvironmentReward.
 */
package com.soldatix.petool.common.reward;

public enum RewardType {

    TOY,
    ENVIRONMENT
}
