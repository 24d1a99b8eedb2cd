/*
 * Builds a two-row table for one reward: a medal showing the reward's item over a container image,
 * above a nine-patch tape with a localized caption. The image name and caption are chosen by
 * reward type, with fixed values for unknown types. Both rows bob up and down forever on the same
 * four-second cycle but with different heights. TapeGroup sizes the tape around its label in
 * layout, and RewardMedal draws the item twice, as a faint shadow and then as the content, on top
 * of the container.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.common.reward.EnvironmentReward;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.reward.ToyReward;

class RewardMedalGroup extends Table {
    public static final String TAG = RewardMedalGroup.class.getSimpleName();

    public RewardMedalGroup(AssetManager assets, Reward reward) {
        TextureAtlas atlas = assets.get("atlases/screen_reward.atlas");
        TextureAtlas atlasStuff = assets.get("atlases/screen_stuff.atlas");
        BitmapFont font = assets.get("fonts/lobster128.fnt");

        RewardMedal rewardMedal = new RewardMedal(
                atlas.findRegion("prise_container"),
                atlasStuff.findRegion(resolveImageName(reward)));
        TapeGroup tapeGroup = new TapeGroup(atlas, font, resolveTapeText(reward));

        // row() puts the tape in a second row beneath the medal.
        add(rewardMedal); row();
        add(tapeGroup);

        // Add floating animation
        rewardMedal.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveBy(0, 50f, 2f, Interpolation.sine),
                Actions.moveBy(0, -50f, 2f, Interpolation.sine)
        )));
        // The tape moves 75 units and the medal 50 on the same two-second halves, so the gap
        // between them grows and shrinks by up to 25 units.
        tapeGroup.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                Actions.moveBy(0, 75f, 2f, Interpolation.sine),
                Actions.moveBy(0, -75f, 2f, Interpolation.sine)
        )));

        tapeGroup.addAction(ActionsExt.post(ActionsExt.act(0.15f)));
    }

    private String resolveImageName(Reward reward) {
        // The casts depend on getType matching the concrete class: TOY must be a ToyReward and
        // ENVIRONMENT an EnvironmentReward, or a ClassCastException follows.
        switch (reward.getType()) {
            case TOY:         return ((ToyReward) reward).getToyData().getImage();
            case ENVIRONMENT: return ((EnvironmentReward) reward).getEnvData().getImage();
            default: {
                Gdx.app.error(TAG, "Unknown reward type " + reward.getType());
                // The fallback name is looked up in the screen_stuff atlas like any other image
                // name.
                return "ic_toy_duck"; //fallback
            }
        }
    }

    private String resolveTapeText(Reward reward) {
        switch (reward.getType()) {
            // Captions come from I18N keys; unknown types show the literal "unknown", which is not
            // localized.
            case TOY:         return I18N.get("surprise_box_toy");
            case ENVIRONMENT: return I18N.get("surprise_box_environment");
            default: {
                Gdx.app.error(TAG, "Unknown reward type " + reward.getType());
                return "unknown"; //fallback
            }
        }
    }

    /**
     * Centres its children on its own origin instead of filling its bounds, so the table cell's
     * position marks the middle of the tape.
     */
    private static class TapeGroup extends WidgetGroup {

        private final Image imgTape;
        private final Label lblText;

        public TapeGroup(TextureAtlas atlas, BitmapFont font, String text) {
            imgTape = new Image(new NinePatchDrawable(atlas.createPatch("prise_tape")));
            lblText = new Label(text, new Label.LabelStyle(font, new Color(0xCB546BFF)));

            addActor(imgTape);
            addActor(lblText);
        }

        @Override
        public void layout() {
            // 220 units of tape on each side of the text.
            final float widthPadding = 220 * 2;

            lblText.setSize(lblText.getPrefWidth(), lblText.getPrefHeight());
            // The text is centred horizontally on the origin and sits 48 units above the tape's
            // centre.
            lblText.setPosition(0, 48f, Align.center);

            // Example: a label 300 wide gives a tape 740 wide which, centred on the origin, spans
            // from -370 to 370.
            imgTape.setSize(lblText.getPrefWidth() + widthPadding, imgTape.getPrefHeight());
            imgTape.setPosition(0, 0, Align.center);
        }
    }

    /**
     * Draws the container through the superclass, then the item region twice at its natural size,
     * centred horizontally on the container.
     */
    private static class RewardMedal extends FixedSizeImage {
        private final TextureRegion fgImage;

        public RewardMedal(TextureRegion bgImage, TextureRegion fgImage) {
            super(bgImage);
            this.fgImage = fgImage;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            Color col = getColor();

            // Shadow
            batch.setColor(0, 0, 0, 0.125f * col.a * parentAlpha);
            // The shadow is black at one eighth of the effective alpha and sits 10 units below the
            // content copy; for a container 400 wide and a region 200 wide, both copies start 100
            // units in.
            batch.draw(fgImage, getX() + (getWidth() - fgImage.getRegionWidth()) * 0.5f, getY() + (getHeight() - fgImage.getRegionHeight()) * 0.5f + 20f);
            // Content
            batch.setColor(col.r, col.g, col.b, col.a * parentAlpha);
            // Batch colour is left at the actor's tint after drawing.
            batch.draw(fgImage, getX() + (getWidth() - fgImage.getRegionWidth()) * 0.5f, getY() + (getHeight() - fgImage.getRegionHeight()) * 0.5f + 30f);
        }
    }
}
