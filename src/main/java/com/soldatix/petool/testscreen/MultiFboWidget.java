/*
 * Renders an image through two offscreen buffers every frame. The image goes into fbo1 over a red
 * clear, then fbo1's texture is drawn at half size into fbo0 over a green clear, and finally
 * fbo0's texture is drawn onto the widget. The buffers exist only while the widget is on a stage:
 * setStage creates and releases them, and the initialized flag gates draw.
 */
package com.soldatix.petool.testscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.soldatix.common.FboWrapper;

public class MultiFboWidget extends Widget {

    private final FboWrapper fbo0 = new FboWrapper();
    private final FboWrapper fbo1 = new FboWrapper();

    private final Texture textureImage;

    /**
     * True from buffer creation on joining a stage until release on leaving it, which also stops a
     * second creation if the stage is set again while already attached.
     */
    private boolean initialized;

    public MultiFboWidget() {
        setFillParent(true);

        this.textureImage = new Texture(Gdx.files.internal("image.png"));
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null && !initialized) {
            initialized = true;
            initialize();
        }
        if (stage == null && initialized) {
            initialized = false;
            dispose();
        }
    }

    private void initialize() {
        // Sized to the window in pixels, not to the widget, so a 1920x1080 window gives two
        // 1920x1080 buffers whatever the widget's bounds.
        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        fbo0.initialize(Pixmap.Format.RGBA8888, width, height);
        fbo1.initialize(Pixmap.Format.RGBA8888, width, height);
    }

    private void dispose() {
        fbo0.dispose();
        fbo1.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!initialized) return;

        // Draw the image onto the nested FBO (fbo1 inside fbo0)
        fbo0.begin(batch);
        fbo1.begin(batch);
        Gdx.gl20.glClearColor(1, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setColor(Color.WHITE);
        batch.draw(textureImage, 0, 0);
        // Ending fbo1 here hands drawing back to fbo0, which the green clear and the half-size
        // draw below then target.
        fbo1.end(batch);
        // Draw the nested FBO at half size onto the outer FBO
        Gdx.gl20.glClearColor(0, 1, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setColor(Color.WHITE);
        Texture fbo1Texture = fbo1.getFbo().getColorBufferTexture();
        // At half the texture size, a 1920x1080 buffer lands as a 960x540 quad in the lower-left
        // of fbo0, with green left around it.
        batch.draw(fbo1Texture, 0, 0, fbo1Texture.getWidth() * .5f, .5f * fbo1Texture.getHeight());
        fbo0.end(batch);
        // Draw the outer FBO onto the widget
        batch.setColor(Color.WHITE);
        batch.draw(fbo0.getFbo().getColorBufferTexture(), 0, 0);
    }

}
