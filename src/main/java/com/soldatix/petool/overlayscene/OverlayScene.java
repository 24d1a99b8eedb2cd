/*
 * Runs a separate scene2d stage drawn over the rest of the app, with its own input processor and a
 * subscription to GlobalSuspendEvent. A HOLD event puts up a SuspendWidget and holds a pause under
 * PAUSE_KEY, and a RELEASE dismisses it and releases the same key. The suspendWidget field doubles
 * as the flag that keeps each hold paired with one release. The owner must forward resize and
 * render every frame and call dispose, which unregisters both the input processor and the event
 * handler.
 */
package com.soldatix.petool.overlayscene;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.App;
import com.soldatix.petool.common.events.GlobalSuspendEvent;

public class OverlayScene implements EventHandler {
    /** Pause key of this scene. */
    public static final String PAUSE_KEY = "overlay_scene";

    public static final String TAG = OverlayScene.class.getSimpleName();

    private final AssetManager assets;

    private final StageX stage;
    private SuspendWidget suspendWidget;

    public OverlayScene(AssetManager assets) {
        this.assets = assets;

        // ExtendViewport keeps at least a 1600x1080 world visible and extends the other axis to
        // match the window's aspect ratio.
        this.stage = new StageX(
                new ExtendViewport(1600, 1080),
                new PolygonSpriteBatch());

        // Registered with priority 10000; dispose removes it again along with the event handler.
        App.inst().getInput().addProcessor(stage, 10000);
        App.inst().getEventManager().addHandler(this, GlobalSuspendEvent.class);

        // The paw cursor is only created on desktop; on other platforms the flag just logs an
        // error.
        if (App.inst().getParams().showPawCursor) {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                stage.addActor(new PawCursorWidget());
            } else {
                Gdx.app.error(TAG, "Paw cursor can be activated only in desktop build");
            }
        }
    }

    public void resize(int width, int height) {
        // Passing true recentres the camera on the new world size.
        stage.getViewport().update(width, height, true);
    }

    public void render(float delta) {
        stage.act(delta);
        stage.draw();
    }

    public void dispose() {
        App.inst().getInput().removeProcessor(stage);
        App.inst().getEventManager().removeHandler(this);

        stage.dispose();
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof GlobalSuspendEvent) {
            GlobalSuspendEvent e = (GlobalSuspendEvent) event;
            switch (e.getActionType()) {
                case HOLD:
                    handleSuspendHold();
                    break;
                case RELEASE:
                    handleSuspendRelease();
                    break;
            }
        }
    }

    private void handleSuspendHold() {
        // A repeated HOLD while the widget is up is ignored, so only one widget exists and the
        // pause is held once.
        if (suspendWidget == null) {
            suspendWidget = new SuspendWidget(assets);
            stage.addActor(suspendWidget);

            App.inst().getPauseManager().holdPause(PAUSE_KEY);
        }
    }

    private void handleSuspendRelease() {
        // A RELEASE with no widget showing does nothing, so releasePause never runs without a
        // matching holdPause.
        if (suspendWidget != null) {
            suspendWidget.dismiss();
            suspendWidget = null;

            App.inst().getPauseManager().releasePause(PAUSE_KEY);
        }
    }

}
