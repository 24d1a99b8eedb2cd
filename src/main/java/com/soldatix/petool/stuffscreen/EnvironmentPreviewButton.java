/*
 * Shows one environment as a large preview button whose look follows its EnvironmentData. The
 * locked, unseen and pro states set the button style, icon tint, shadow, touchability and
 * indicator badges. updateStateFromData applies this mapping at construction. It runs again
 * whenever a ProVersionChangedEvent arrives, and the button subscribes to that event only while it
 * is attached to a stage.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.events.ProVersionChangedEvent;

class EnvironmentPreviewButton extends PreviewButton implements EventHandler {

    private final EnvironmentData envData;
    private final Icon imgEnvIcon;

    public EnvironmentPreviewButton(AssetManager assets, EnvironmentData envData) {
        super(assets);
        this.envData = envData;

        imgEnvIcon = new Icon(atlas.findRegion(envData.getImage()));
        add(imgEnvIcon).expand().center();

        updateStateFromData();
    }

    @Override
    public float getPrefWidth() {
        return 600f;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // setStage receives null when the button is removed, so the handler is dropped then and
        // the event manager no longer updates a detached button.
        if (stage != null) {
            App.inst().getEventManager().addHandler(this,
                    ProVersionChangedEvent.class);
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof ProVersionChangedEvent) {
            updateStateFromData();
        }
    }

    public EnvironmentData getData() {
        return envData;
    }

    public void updateStateFromData() {
        if (envData.isLocked()) {
            setButtonStyle(ButtonStyleType.LOCKED);
            imgEnvIcon.setColor(Colors.get("SS_PREVIEW_LOCKED_ICON"));
            imgEnvIcon.setShadowVisible(false);
            setTouchable(Touchable.disabled);
        } else {
            setButtonStyle(ButtonStyleType.REGULAR);
            imgEnvIcon.setColor(Color.WHITE);
            imgEnvIcon.setShadowVisible(true);
            setTouchable(Touchable.enabled);
        }
        if (envData.isUnseen()) {
            showUnseenIndicator();
        } else {
            hideUnseenIndicator();
        }
        // This runs after the locked branch and can turn touch back on: a locked pro environment
        // without the pro version stays clickable so that a click can open the upgrade message.
        if (envData.isPro()
                && envData.isLocked()
                && !App.inst().getGameData().isProVersion()) {
            showProIndicator();
            setTouchable(Touchable.enabled);
        } else {
            hideProIndicator();
        }
    }
}
