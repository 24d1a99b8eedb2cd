package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Paints a {@link VerticalGradientDrawable} over its whole bounds (first stop at the bottom), tinted
 * by the widget's color.
 */
public class VerticalGradientWidget extends Widget {

    private final VerticalGradientDrawable drawable;

    public VerticalGradientWidget(VerticalGradientDrawable.Builder builder) {
        this.drawable = builder.build();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        drawable.draw(batch, getX(), getY(), getWidth(), getHeight());
    }
}
