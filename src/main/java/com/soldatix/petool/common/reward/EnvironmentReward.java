/*
 * Reward of type ENVIRONMENT that carries the EnvironmentData it grants; the constructor fixes the
 * type.
 */
package com.soldatix.petool.common.reward;

import com.soldatix.petool.data.EnvironmentData;

public class EnvironmentReward extends Reward {

    private final EnvironmentData envData;

    public EnvironmentReward(EnvironmentData envData) {
        super(RewardType.ENVIRONMENT);
        this.envData = envData;
    }

    public EnvironmentData getEnvData() {
        return envData;
    }
}
