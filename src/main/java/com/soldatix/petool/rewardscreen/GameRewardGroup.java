/*
 * Full-screen group that shows rewards one at a time over a gradient background. Each reward gets
 * a SurpriseBoxGroup that calls back here when it is collected. The collected box slides off while
 * the next one appears, and once the copied list is empty the completion listener fires after half
 * a second.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.scene2d.VerticalGradientDrawable;
import com.soldatix.common.scene2d.VerticalGradientWidget;
import com.soldatix.petool.common.reward.Reward;

class GameRewardGroup extends WidgetGroup implements SurpriseBoxGroup.CollectedListener {

    private final AssetManager assets;
    private final Array<Reward> rewards;
    private final CompletionListener completionListener;

    public GameRewardGroup(final AssetManager assets, Array<Reward> rewards, CompletionListener completionListener) {
        this.assets = assets;
        // Copied because showNextReward pops from it; RewardScreen passes the same array again in
        // recreate, and each copy starts from the full list.
        this.rewards = new Array<Reward>(rewards);
        this.completionListener = completionListener;

        setFillParent(true);
        TextureAtlas atlas = assets.get("atlases/screen_reward.atlas");
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        // Create bg gradient
        VerticalGradientWidget bgGradient = new VerticalGradientWidget(new VerticalGradientDrawable.Builder()
                .colorStop(new Color(0xB21C6DFF))
                .colorStop(new Color(0xC83737FF)));
        bgGradient.setFillParent(true);
        addActor(bgGradient);

        // Runs in the constructor, so the first box appears at once; with no rewards the
        // completion is scheduled immediately.
        showNextReward();
    }

    private void showNextReward() {
        if (rewards.size == 0) {
            addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                @Override
                public void run() {
                    completionListener.onAllRewardsCollected();
                }
            })));
            return;
        }
        // pop takes from the end, so the input [a, b, c] is shown as c, then b, then a.
        Reward reward = rewards.pop();
        SurpriseBoxGroup surpriseBoxGroup = new SurpriseBoxGroup(assets, reward, this);
        addActor(surpriseBoxGroup);
    }

    @Override
    public void onRewardCollected(SurpriseBoxGroup surpriseBoxGroup) {
        // The old box drops by the group's height over 0.5 seconds and then removes itself; the
        // next box is added at the same time, so both are visible during the slide.
        surpriseBoxGroup.addAction(Actions.sequence(
                Actions.moveBy(0, -getHeight(), 0.5f, Interpolation.pow5In),
                Actions.removeActor()));
        showNextReward();
    }

    public interface CompletionListener {
        void onAllRewardsCollected();
    }

}
