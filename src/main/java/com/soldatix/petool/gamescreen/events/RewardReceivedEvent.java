/*
 * Announces a received reward and the running total of rewards to the application-wide event
 * manager, through one reused static instance.
 */
package com.soldatix.petool.gamescreen.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.common.reward.Reward;

public class RewardReceivedEvent implements EventInfo {

    private static final RewardReceivedEvent inst = new RewardReceivedEvent();

    private Reward reward;
    private int totalRewardsAmount;

    public Reward getReward() {
        return reward;
    }

    public int getTotalRewardsAmount() {
        return totalRewardsAmount;
    }

    public static void dispatch(Reward reward, int totalRewardsAmount) {
        // Both fields are set before dispatching so handlers see a matching pair. A nested
        // dispatch from inside a handler would overwrite them.
        inst.reward = reward;
        inst.totalRewardsAmount = totalRewardsAmount;
        App.inst().getEventManager().dispatchEvent(inst);
    }

}
