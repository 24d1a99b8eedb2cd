package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * One shared 1x1 white texture for the widgets here that fill plain or tinted rectangles. It is
 * created on first use (on the GL thread) and lives as long as the GL context.
 */
final class WhitePixel {
    private static Texture texture;

    private WhitePixel() {
    }

    static Texture get() {
        if (texture == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            texture = new Texture(pixmap);
            pixmap.dispose();
        }
        return texture;
    }
}
