/*
 * White text label on a nine-patch background, drawn with the large 128-size font; setText
 * replaces the text later.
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

public class LabelBig extends Container<Label> {

    public LabelBig(AssetManager assets, TextureAtlas atlas, String text) {
        BitmapFont bigFont = assets.get("fonts/lobster128.fnt");
        Label.LabelStyle labelStyle = new Label.LabelStyle(bigFont, Color.WHITE);
        Label label = new Label(text, labelStyle);
        setActor(label);
        setBackground(new NinePatchDrawable(atlas.createPatch("label_bg128")));
        // Touches pass through the label to the actors beneath it.
        setTouchable(Touchable.disabled);

        // Side padding of 128 keeps the text clear of the background's ends, and a bottom padding
        // of 12 raises the text within it.
        padLeft(128);
        padRight(128);
        padBottom(12);
    }

    public void setText(CharSequence text) {
        getActor().setText(text);
    }
}
