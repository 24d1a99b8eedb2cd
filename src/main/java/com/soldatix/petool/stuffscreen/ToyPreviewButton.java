/*
 * A fixed-width preview tile for one toy whose look follows the toy's locked, unseen and pro
 * flags. updateStateFromData reads those flags at construction and again whenever a
 * ProVersionChangedEvent arrives. The button subscribes to that event only while it is on a stage.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.data.events.ProVersionChangedEvent;

class ToyPreviewButton extends PreviewButton implements EventHandler {

    private final ToyData toyData;
    private final Icon imgPetIcon;

    public ToyPreviewButton(AssetManager assets, ToyData toyData) {
        super(assets);
        this.toyData = toyData;

        // atlas is inherited from PreviewButton, whose constructor runs first and sets it up.
        imgPetIcon = new Icon(atlas.findRegion(toyData.getImage()));
        add(imgPetIcon).expand().center();

        updateStateFromData();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // Subscribing when the button enters a stage and unsubscribing when it leaves ties event
        // delivery to its time in the scene, so removed tiles stop being refreshed.
        if (stage != null) {
            App.inst().getEventManager().addHandler(this, ProVersionChangedEvent.class);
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

    @Override
    public float getPrefWidth() {
        return 400f;
    }

    /**
     * Runs three independent checks, each with an explicit else branch, so calling it again after
     * a flag changes fully undoes the previous look.
     */
    public void updateStateFromData() {
        // Visual updates.
        if (toyData.isLocked()) {
            // Locked tiles tint the icon with a named color and hide its shadow. Unlocked tiles
            // reset the color to white, so a later unlock clears the tint.
            setButtonStyle(ButtonStyleType.LOCKED);
            imgPetIcon.setColor(Colors.get("SS_PREVIEW_LOCKED_ICON"));
            imgPetIcon.setShadowVisible(false);
        } else {
            setButtonStyle(ButtonStyleType.REGULAR);
            imgPetIcon.setColor(Color.WHITE);
            imgPetIcon.setShadowVisible(true);
        }
        if (toyData.isUnseen()) {
            showUnseenIndicator();
        } else {
            hideUnseenIndicator();
        }
        // Display or hide "Pro" indicator.
        if (toyData.isPro() && toyData.isLocked() && !App.inst().getGameData().isProVersion()) {
            // The badge shows only for a pro toy that is still locked while the game lacks the pro
            // version. A locked pro toy in a pro game gets the locked style but no badge.
            showProIndicator();
        } else {
            hideProIndicator();
        }
    }

}
