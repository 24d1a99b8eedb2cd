/*
 * Screen that plays the reward music and hosts a GameRewardGroup for the given rewards, then
 * closes itself with RewardTransition.Out once every reward is collected.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.App;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.scene2d.BasicStageScreen;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

public class RewardScreen extends BasicStageScreen implements ScreenRecreator {

    private final Array<Reward> rewards;

    public RewardScreen(Array<Reward> rewards) {
        // Kept by reference; recreate hands the same array on, and GameRewardGroup copies it, so a
        // recreated screen starts again from the full list.
        this.rewards = rewards;
    }

    @Override
    public TransitionScreen recreate() {
        return new RewardScreen(rewards);
    }

    @Override
    public void show() {
        super.show();

        GameRewardGroup gameRewardGroup = new GameRewardGroup(assets, rewards, new GameRewardGroup.CompletionListener() {
            @Override
            public void onAllRewardsCollected() {
                closeScreen();
            }
        });
        // A new group is built and added each time show runs.
        stage.addActor(gameRewardGroup);
        App.inst().getMusicManager().playTrack("reward_music0");
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected boolean onBackPressed() {
        return true;
    }

    private void closeScreen() {
        App.inst().closeCurrentScreen(new RewardTransition.Out());
    }

}
