/*
 * White text label on a nine-patch background, drawn with the 64-size font, whose padding is
 * scaled down to match.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class LabelMedium extends Container<Label> {

    public LabelMedium(AssetManager assets, TextureAtlas atlas, String text) {
        BitmapFont font = assets.get("fonts/lobster64.fnt");
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        Label label = new Label(text, labelStyle);
        setActor(label);
        setBackground(new NinePatchDrawable(atlas.createPatch("label_bg64")));
        // Touches pass through the label to the actors beneath it.
        setTouchable(Touchable.disabled);

        // Side padding of 40 keeps the text off the background's ends, and a bottom padding of 6
        // raises it slightly.
        padLeft(40);
        padRight(40);
        padBottom(6);
    }
}
