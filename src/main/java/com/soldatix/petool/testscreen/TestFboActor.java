/*
 * Actor that draws an image into an offscreen buffer and then draws that buffer's texture at its
 * own position, a round trip through one FBO. The buffer is sized to the image when the actor
 * joins a stage and released when it leaves, and draw does nothing while no buffer exists.
 */
package com.soldatix.petool.testscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.common.FboWrapper;

public class TestFboActor extends Actor {

    private final Texture textureImage;
    private final FboWrapper fbo;

    private boolean initialized;

    public TestFboActor() {
        this.textureImage = new Texture(Gdx.files.internal("image.png"));
        setSize(textureImage.getWidth(), textureImage.getHeight());

        this.fbo = new FboWrapper();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null && !initialized) {
            initialized = true;
            // The size comes from the image via the constructor's setSize; a later setSize does
            // not resize the buffer.
            fbo.initialize(Pixmap.Format.RGBA8888, (int) getWidth(), (int) getHeight());
        }
        if (stage == null && initialized) {
            initialized = false;
            fbo.dispose();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!initialized) return;

        // Draw texture onto FBO
        fbo.begin(batch);
        batch.setColor(Color.WHITE);
        batch.draw(textureImage, 0, 0, getWidth(), getHeight());
        fbo.end(batch);

        // Re-Draw FBO onto the actor
        batch.setColor(Color.WHITE);
        Texture fboTexture = fbo.getFbo().getColorBufferTexture();
        // UVs from 0,0 to 1,1 run v opposite to the plain draw overload, flipping the buffer's
        // bottom-up rows so the image shows upright.
        batch.draw(fboTexture, getX(), getY(), getWidth(), getHeight(), 0, 0, 1, 1);
    }
}
