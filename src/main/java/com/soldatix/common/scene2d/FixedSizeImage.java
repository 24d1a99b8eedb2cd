package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;

/**
 * Image that keeps its drawable's natural size: layouts can't shrink it below that size, and when
 * given more room the drawable is drawn unscaled in the middle.
 */
public class FixedSizeImage extends Image {

    public FixedSizeImage() {
        super();
        setScaling(Scaling.none);
    }

    public FixedSizeImage(TextureRegion region) {
        super(region);
        setScaling(Scaling.none);
    }

    public FixedSizeImage(Texture texture) {
        super(texture);
        setScaling(Scaling.none);
    }

    @Override
    public float getMinWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMinHeight() {
        return getPrefHeight();
    }
}
