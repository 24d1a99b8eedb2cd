/*
 * Non-interactive badge that shows a number over the button_counter atlas image, sized to that
 * image so layouts give it the image's preferred size. The atlas and font must already be loaded
 * in the AssetManager before construction.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

class ButtonCounter extends WidgetGroup {
    private final Image imgCounter;
    private final Label lblNum;

    public ButtonCounter(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/screen_title.atlas");
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        // Disabled touch lets clicks pass to whatever lies beneath the badge.
        setTouchable(Touchable.disabled);

        imgCounter = new Image(atlas.findRegion("button_counter"));
        addActor(imgCounter);

        // Shows 5 until setCount is called.
        lblNum = new Label("5", new Label.LabelStyle(font, Color.WHITE));
        Container<Label> container = new Container<>(lblNum);
        container.setFillParent(true);
        container.center();
        // Centering uses the area above the padding, so the label sits 4 units, half of 8, above
        // the image's center.
        container.padBottom(8);
        addActor(container);
    }

    public void setCount(int num) {
        lblNum.setText(""+num);
    }

    @Override
    public float getPrefWidth() {
        return imgCounter.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return imgCounter.getPrefHeight();
    }
}
