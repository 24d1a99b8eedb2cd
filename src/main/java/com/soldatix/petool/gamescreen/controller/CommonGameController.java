/*
 * Runs the regular game mode. It spawns a random unlocked toy at start and after each catch, and
 * every tenth catch unlocks one randomly chosen locked toy or environment. The pool of locked
 * rewards is built once in the constructor and shrinks as rewards are granted. hasPotentialRewards
 * mirrors whether that pool is non-empty, and it gates both the catch counter and the HUD goal
 * indicator. When the pool empties, the indicator is hidden and a flag is stored locally. Each
 * granted reward is also handed to the context's pending rewards manager.
 */
package com.soldatix.petool.gamescreen.controller;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.App;
import com.soldatix.petool.common.reward.EnvironmentReward;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.reward.ToyReward;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.gamescreen.BattleGroup;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.hud.GoalIndicator;
import com.soldatix.petool.logic.GameLogic;

public class CommonGameController extends GameController {

    /**
     * Catches needed per reward; it is also the goal total shown by the indicator.
     */
    private static final int TOYS_TO_REWARD = 10;

    private final GameContext ctx;
    private final GameData gameData;

    /**
     * Scratch list that nextToy clears and refills on each call, so it is not reallocated every
     * spawn.
     */
    private final Array<ToyType> toys = new Array<>();

    /**
     * Catches since the last reward; it stays below TOYS_TO_REWARD between calls because it is
     * reset to 0 on reaching it.
     */
    private int toysCaught;
    private final Array<Reward> potentialRewards;
    /**
     * Cached result of potentialRewards.size > 0; onPotentialRewardsChanged must be called after
     * every change to the pool or this goes stale.
     */
    private boolean hasPotentialRewards;

    public CommonGameController(GameContext ctx, BattleGroup battleGroup) {
        super(ctx, battleGroup);
        this.ctx = ctx;

        gameData = App.inst().getGameData();

        toysCaught = 0;
        potentialRewards = collectPotentialRewards();
        // Must run after the pool is built so init sees a flag that matches it.
        onPotentialRewardsChanged();
    }

    @Override
    public void init() {
        if (hasPotentialRewards) {
            getGoalIndicator().setVisible(true);
            setGoalProgress();
        }

        // Only the first toy comes from here; later ones come from produceToy once the base class
        // timer fires.
        toysController.createToy(nextToy());
    }

    private Array<Reward> collectPotentialRewards() {
        Array<Reward> rewards = new Array<>();

        for (ToyData toyData : gameData.getToys()) {
            // A locked item qualifies if the game is pro or the item is not marked pro; for
            // example, a locked pro toy in a non-pro game is left out.
            if (toyData.isLocked() && (gameData.isProVersion() || !toyData.isPro())) {
                rewards.add(new ToyReward(toyData));
            }
        }

        for (EnvironmentData environmentData : gameData.getEnvironments()) {
            if (environmentData.isLocked() && (gameData.isProVersion() || !environmentData.isPro())) {
                rewards.add(new EnvironmentReward(environmentData));
            }
        }

        return rewards;
    }

    private void onPotentialRewardsChanged() {
        hasPotentialRewards = potentialRewards.size > 0;
    }

    @Override
    protected void produceToy() {
        toysController.createToy(nextToy());
    }

    @Override
    public void onToyCaught(ToyType toyType) {
        super.onToyCaught(toyType);

        // Once the pool is empty, catches are no longer counted and the indicator stays hidden.
        if (hasPotentialRewards) {
            toysCaught++;
            // Check, if we caught enough toys
            if (toysCaught == TOYS_TO_REWARD) {
                toysCaught = 0;
                Reward nextReward = potentialRewards.random();
                unlockReward(nextReward);
                // Removal by identity drops the exact instance just drawn, so it cannot be picked
                // again.
                potentialRewards.removeValue(nextReward, true);
                onPotentialRewardsChanged();
                if (!hasPotentialRewards) {
                    getGoalIndicator().setVisible(false);
                    LocalStateStorage.setLastRewardReceived(true);
                }
                ctx.getPendingRewardsManager().rewardReceived(nextReward);
            }
            // Runs after every counted catch, including the one that resets the counter.
            setGoalProgress();
        }
    }

    /**
     * The casts rely on getType matching the subclass built in collectPotentialRewards; any other
     * type throws.
     */
    private void unlockReward(Reward reward) {
        switch (reward.getType()) {
            case TOY:
                GameLogic.inst().unlockToy(((ToyReward) reward).getToyData());
                break;
            case ENVIRONMENT:
                GameLogic.inst().unlockEnvironment(((EnvironmentReward) reward).getEnvData());
                break;
            default:
                throw new IllegalStateException("Unknown reward type");
        }
    }

    /**
     * Rebuilt from the current lock state on every call, so a toy unlocked as a reward can appear
     * from the next spawn on; it throws if no toy is unlocked.
     */
    private ToyType nextToy() {
        toys.clear();
        for (ToyData toyData : gameData.getToys()) {
            if (!toyData.isLocked()) {
                toys.add(toyData.getType());
            }
        }
        if (toys.size == 0) throw new IllegalStateException("All toys are locked");
        return toys.random();
    }

    private void setGoalProgress() {
        getGoalIndicator().setGoal(toysCaught, TOYS_TO_REWARD);
    }

    private GoalIndicator getGoalIndicator() {
        return ctx.getHud().getGoalIndicator();
    }
}
