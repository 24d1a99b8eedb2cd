/*
 * Base for screens that draw a scene2d stage. show builds a sprite batch and a stage with a 1600
 * by 1080 extend viewport, render clears the screen to black and then acts and draws the stage,
 * and hide disposes both. The stage receives input only between the end of the in-transition and
 * the start of the out-transition. Back or Escape call the overridable onBackPressed.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.App;
import com.soldatix.petool.common.BaseScreen;

public abstract class BasicStageScreen extends BaseScreen {

    protected StageX stage;
    protected PolygonSpriteBatch batch;
    protected AssetManager assets;

    @Override
    public void show() {
        // resize and render use stage, so they rely on show having run since the last hide, which
        // sets it to null.
        batch = new PolygonSpriteBatch();
        stage = new StageX(prepareViewport(), batch);
        stage.addListener(new InputHandler());

        assets = App.inst().getAssets();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera on the world after each size change.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);

        stage.draw();
    }

    @Override
    public void hide() {
        batch.dispose();
        batch = null;

        stage.dispose();
        stage = null;
    }

    @Override
    public void onInTransEnd() {
        super.onInTransEnd();
        // Index 0 puts the stage ahead of the other input processors.
        App.inst().getInput().addProcessor(stage, 0);
    }

    @Override
    public void onOutTransBegin() {
        super.onOutTransBegin();
        App.inst().getInput().removeProcessor(stage);
    }

    protected Viewport prepareViewport() {
        // Subclasses may override this. The world keeps at least 1600 by 1080 units and extends
        // along one axis to fit the screen's aspect ratio.
        return new ExtendViewport(1600f, 1080f);
    }

    protected boolean onBackPressed() {
        App.inst().closeCurrentScreen();
        // Returning true marks the key as handled.
        return true;
    }

    private class InputHandler extends InputListener {

        private boolean stageDebugging = false;

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            boolean result = false;
            // Keys that another listener has already handled are ignored.
            if (event.isHandled()) return result;

            if (App.inst().getParams().debug) {
                switch (keycode) {
                    case Input.Keys.Q:
                        // In debug mode only, Q toggles the debug outlines for every actor on the
                        // stage.
                        stage.setDebugAll(stageDebugging = !stageDebugging);
                        return true;
                }
            }

            switch (keycode) {
                case Input.Keys.BACK:
                case Input.Keys.ESCAPE:
                    result = onBackPressed();
                    break;
                default:
                    result = super.keyDown(event, keycode);
            }
            return result;
        }
    }
}
