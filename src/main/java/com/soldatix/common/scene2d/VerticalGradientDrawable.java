package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Array;

/**
 * Fills its bounds with a vertical gradient through the color stops, spaced evenly from the bottom
 * (first stop) to the top (last stop). The stop colors are multiplied with the batch color.
 */
public class VerticalGradientDrawable extends BaseDrawable {

    private final Array<Color> colorStops;
    private final float[] vertices = new float[20];

    private VerticalGradientDrawable(Builder builder) {
        colorStops = new Array<Color>(builder.colorStops);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        if (colorStops.size == 0) return;

        Texture texture = WhitePixel.get();
        Color batchColor = batch.getColor();
        // A single stop fills the whole area with its color.
        int bands = Math.max(1, colorStops.size - 1);
        for (int i = 0; i < bands; i++) {
            Color bottom = colorStops.get(i);
            Color top = colorStops.get(Math.min(i + 1, colorStops.size - 1));
            float bottomColor = Color.toFloatBits(bottom.r * batchColor.r, bottom.g * batchColor.g,
                    bottom.b * batchColor.b, bottom.a * batchColor.a);
            float topColor = Color.toFloatBits(top.r * batchColor.r, top.g * batchColor.g,
                    top.b * batchColor.b, top.a * batchColor.a);
            float y0 = y + height * i / bands;
            float y1 = y + height * (i + 1) / bands;

            // Vertices: bottom-left, top-left, top-right, bottom-right (x, y, color, u, v).
            setVertex(0, x, y0, bottomColor);
            setVertex(1, x, y1, topColor);
            setVertex(2, x + width, y1, topColor);
            setVertex(3, x + width, y0, bottomColor);
            batch.draw(texture, vertices, 0, vertices.length);
        }
    }

    private void setVertex(int index, float x, float y, float color) {
        int offset = index * 5;
        vertices[offset] = x;
        vertices[offset + 1] = y;
        vertices[offset + 2] = color;
        vertices[offset + 3] = 0.5f;
        vertices[offset + 4] = 0.5f;
    }

    public static class Builder {
        private final Array<Color> colorStops = new Array<Color>();

        /**
         * Adds the next stop above the previous ones.
         */
        public Builder colorStop(Color color) {
            colorStops.add(new Color(color));
            return this;
        }

        public VerticalGradientDrawable build() {
            return new VerticalGradientDrawable(this);
        }
    }
}
