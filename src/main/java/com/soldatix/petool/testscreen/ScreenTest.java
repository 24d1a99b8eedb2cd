/*
 * Test screen that shows an image clipped by a mask texture. A MaskedGroup sized to the mask holds
 * the image and sits on a debug-outlined stage with a 1600x1200 extend viewport. The screen owns
 * its batch, stage and both textures and frees them in dispose, and the stage takes input only
 * between show and hide.
 */
package com.soldatix.petool.testscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.MaskedGroup;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.App;
import com.soldatix.petool.common.BaseScreen;

public class ScreenTest extends BaseScreen {

    private final PolygonSpriteBatch batch;
    private final StageX stage;

    private final Texture textureImage;
    private final Texture textureMask;

    public ScreenTest() {
        batch = new PolygonSpriteBatch();
        // The batch is created here and handed to the stage, so it is disposed on its own below.
        stage = new StageX(new ExtendViewport(1600, 1200), batch);
        stage.setDebugAll(true);

        textureImage = new Texture(Gdx.files.internal("image.png"));
        textureMask = new Texture(Gdx.files.internal("mask0.png"));

        MaskedGroup maskedGroup = new MaskedGroup(textureMask);
        maskedGroup.setSize(textureMask.getWidth(), textureMask.getHeight());
        maskedGroup.addActor(new FixedSizeImage(textureImage));
        stage.addActor(maskedGroup);
    }

    @Override
    public void show() {
        Gdx.gl20.glClearColor(0, 0, 0, 0);
        // Index 0 puts the stage ahead of the other registered input processors.
        App.inst().getInput().addProcessor(stage, 0);
    }

    @Override
    public void hide() {
        App.inst().getInput().removeProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(0.2f, 0.2f, 0.5f, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act runs before draw so actions and positions advance before this frame is drawn.
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();

        stage.dispose();
        batch.dispose();

        textureImage.dispose();
        textureMask.dispose();
    }
}
