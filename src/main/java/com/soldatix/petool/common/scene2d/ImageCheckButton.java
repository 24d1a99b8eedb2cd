/*
 * Button that shows one of two atlas images depending on whether it is checked, swapping the image
 * each time the button changes.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.soldatix.common.scene2d.FixedSizeImage;

public class ImageCheckButton extends Button {

    private final Drawable drawableChecked;
    private final Drawable drawableUnchecked;
    private final FixedSizeImage image;

    public ImageCheckButton(TextureAtlas atlas, String imgChecked, String imgUnchecked, ButtonStyle buttonStyle) {
        super(buttonStyle);
        this.drawableChecked = new TextureRegionDrawable(atlas.findRegion(imgChecked));
        this.drawableUnchecked = new TextureRegionDrawable(atlas.findRegion(imgUnchecked));

        this.image = new FixedSizeImage();
        add(image).center().expand();
        // Sets the initial image, because no change event has fired yet.
        updateImage();

        // Fires when the checked state toggles, so the shown image follows it.
        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                updateImage();
            }
        });
    }

    private void updateImage() {
        // Both drawables are created once in the constructor; this only swaps which one the image
        // displays.
        image.setDrawable(isChecked() ? drawableChecked : drawableUnchecked);
    }
}
