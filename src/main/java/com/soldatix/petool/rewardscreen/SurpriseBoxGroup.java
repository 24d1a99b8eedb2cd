/*
 * Lays out the reward-screen layer: a centred surprise box and a bottom hint label that slides up
 * and fades in one second after creation. It registers itself as the box's BreakListener. When the
 * box reports it is broken, the hint drops away, a RewardMedalGroup pops in above the box with an
 * elastic scale and a sound plays. One second later a tap-to-collect hint is added and the whole
 * group becomes tappable. A tap reports the group to the CollectedListener and turns touch off
 * again.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.App;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.scene2d.LabelMedium;

public class SurpriseBoxGroup extends WidgetGroup implements SurpriseBox.BreakListener {
    private final AssetManager assets;
    private final Reward reward;
    private final CollectedListener collectedListener;

    private final TextureAtlas atlas;
    private final BitmapFont font;

    /**
     * Kept as a field because onBoxBroken animates this same hint away.
     */
    private final Container breakHintContainer;

    public SurpriseBoxGroup(AssetManager assets, Reward reward, CollectedListener collectedListener) {
        this.assets = assets;
        this.reward = reward;
        this.collectedListener = collectedListener;
        setFillParent(true);

        // Both assets must already be loaded in the AssetManager; the atlas is passed on to the
        // hint labels.
        atlas = assets.get("atlases/screen_reward.atlas");
        font = assets.get("fonts/lobster64.fnt");

        // Actors
        SurpriseBox surpriseBox = new SurpriseBox(assets);
        // Completes the chain box_broken event → SurpriseBox.onBoxVisualBroken → onBoxBroken here.
        surpriseBox.setBreakListener(this);
        Container container = new Container<>(surpriseBox);
        container.setFillParent(true);
        container.center();
        addActor(container);

        // Hint
        LabelMedium lblHint = new LabelMedium(assets, atlas, I18N.get("surprise_box_hint"));
        breakHintContainer = new Container<>(lblHint);
        breakHintContainer.setFillParent(true);
        breakHintContainer.padBottom(80f);
        breakHintContainer.bottom();
        addActor(breakHintContainer);

        // Animate hint
        breakHintContainer.getColor().a = 0;
        breakHintContainer.addAction(Actions.delay(1f, Actions.parallel(
                Actions.moveBy(0, -100f),
                Actions.moveBy(0, 100f, 1f, Interpolation.pow5Out),
                Actions.fadeIn(1f)
        )));
    }

    /**
     * Runs once per box, since the box removes its click handler after breaking, and only when the
     * skeleton fires its "box_broken" event.
     */
    @Override
    public void onBoxBroken() {
        // Animate break hint disappearing
        breakHintContainer.addAction(Actions.parallel(
                Actions.moveBy(0, -100f, 1f, Interpolation.pow5In),
                Actions.fadeOut(1f)
        ));

        // Reward Medal
        RewardMedalGroup rewardMedalGroup = new RewardMedalGroup(assets, reward);
        final Container container = new Container<>(rewardMedalGroup);
        container.setFillParent(true);
        container.setTransform(true); // We need that for scale animation;
        // With bottom padding, the centred medal is placed in the area above the padding, which
        // lifts it above the box's centre.
        container.center().padBottom(448f);
        container.setOrigin(Align.center);
        addActor(container);

        // Animate appearing
        container.getColor().a = 0;
        // The medal starts at 65% size and fully transparent. Over one second it grows to full
        // size with elastic overshoot while dropping from 100 px higher into place and fading in.
        container.setScale(0.65f);
        container.addAction(ActionsExt.post(Actions.parallel(
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Re-apply the center origin once the container has been laid out
                        container.setOrigin(Align.center);
                    }
                }),
                Actions.moveBy(0, 100f),
                Actions.moveBy(0, -100f, 1f, Interpolation.pow5Out),
                Actions.scaleTo(1f, 1f, 1f, Interpolation.elasticOut),
                Actions.fadeIn(1f)
        )));

        App.inst().getSoundManager().playSound("reward_revealed0", 0.35f);

        // The collect hint is added one second after the break, and its own one-second delay makes
        // it start appearing about two seconds after the break.
        addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                // Collect hint
                LabelMedium lblHint = new LabelMedium(assets, atlas, I18N.get("surprise_box_tap_to_collect"));
                Container container = new Container<>(lblHint);
                container.setFillParent(true);
                container.padBottom(80f);
                container.bottom();
                addActor(container);

                // Animate appearing
                container.getColor().a = 0;
                container.addAction(Actions.delay(1f, Actions.parallel(
                        Actions.moveBy(0, -100f),
                        Actions.moveBy(0, 100f, 1f, Interpolation.pow5Out),
                        Actions.fadeIn(1f)
                )));

                // Enable click to collect
                setTouchable(Touchable.enabled);
                addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        collectedListener.onRewardCollected(SurpriseBoxGroup.this);
                        // Turning touch off after reporting stops any further taps on the group
                        // from calling the listener again, although the ClickListener stays
                        // attached.
                        SurpriseBoxGroup.this.setTouchable(Touchable.disabled);
                    }
                });
            }
        })));
    }

    public interface CollectedListener {
        void onRewardCollected(SurpriseBoxGroup source);
    }
}
