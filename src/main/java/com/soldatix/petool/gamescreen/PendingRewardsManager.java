/*
 * Collects rewards not yet shown to the player: each received reward is appended and announced
 * with the new pending count, and rewardsShown clears the list.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.gamescreen.events.RewardReceivedEvent;

public class PendingRewardsManager {

    private final Array<Reward> pendingRewards = new Array<>();

    public void rewardReceived(Reward reward) {
        pendingRewards.add(reward);

        // The count sent includes this reward, so the first pending reward reports 1.
        RewardReceivedEvent.dispatch(reward, pendingRewards.size);
    }

    public void rewardsShown() {
        pendingRewards.clear();
    }

    public Array<Reward> getPendingRewards() {
        return pendingRewards;
    }
}
