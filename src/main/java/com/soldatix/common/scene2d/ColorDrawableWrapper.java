package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Draws the wrapped drawable tinted with its own color (multiplied with the batch color). Sizes
 * and paddings are those of the wrapped drawable.
 */
public class ColorDrawableWrapper extends BaseDrawable {

    private final Drawable drawable;
    private final Color color = new Color(Color.WHITE);

    public ColorDrawableWrapper(Drawable drawable) {
        // Takes the wrapped drawable's sizes and paddings.
        super(drawable);
        this.drawable = drawable;
    }

    /**
     * @param rgba8888 color as 0xRRGGBBAA
     */
    public ColorDrawableWrapper setColor(int rgba8888) {
        color.set(rgba8888);
        return this;
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        float oldColor = batch.getPackedColor();
        Color batchColor = batch.getColor();
        batch.setColor(batchColor.r * color.r, batchColor.g * color.g, batchColor.b * color.b, batchColor.a * color.a);
        drawable.draw(batch, x, y, width, height);
        batch.setPackedColor(oldColor);
    }
}
