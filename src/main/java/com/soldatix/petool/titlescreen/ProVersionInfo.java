/*
 * Bottom-left panel for the pro version. While the game data says the app is not pro, it shows an
 * unlock button whose hint slides out on hover; otherwise it shows a plain pro label. While on a
 * stage it listens for ProVersionChangedEvent and swaps in the label when the event reports pro,
 * but a change back to non-pro leaves the current child in place. Clicking the unlock button opens
 * a ProVersionMsg on the stage unless pro is already active.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.I18N;
import com.soldatix.petool.App;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.events.ProVersionChangedEvent;

class ProVersionInfo extends Container<Container> implements EventHandler {

    private final AssetManager assets;

    public ProVersionInfo(AssetManager assets) {
        this.assets = assets;

        // childrenOnly lets the child button receive input while the container's own empty area
        // catches no touches.
        setTouchable(Touchable.childrenOnly);
        align(Align.bottomLeft);

        if (App.inst().getGameData().isProVersion()) {
            setActor(new ProVersionHint(assets));
        } else {
            setActor(new ProVersionOffer(assets));
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // Registration follows stage membership: the handler is added when the panel is placed on
        // a stage and removed when it is taken off.
        if (stage != null) {
            App.inst().getEventManager().addHandler(this, ProVersionChangedEvent.class);
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof ProVersionChangedEvent) {
            ProVersionChangedEvent e = (ProVersionChangedEvent) event;
            // Only the switch to pro is handled; the new hint replaces the offer, detaching it
            // along with its button and listeners.
            if (e.isProVersion()) {
                setActor(new ProVersionHint(assets));
            }
        }
    }

    /**
     * Offer shown while not pro; the table holds the button and hint and moves as one on hover.
     */
    private static class ProVersionOffer extends Container<Table> {

        /**
         * Distance in units that the table is held to the left and then slid by on hover.
         */
        private static final float DISPLACEMENT = 256;

        public ProVersionOffer(AssetManager assets) {
            final TextureAtlas atlas = assets.get("atlases/screen_title.atlas");
            final BitmapFont font = assets.get("fonts/blogger32.fnt", BitmapFont.class);

            setTouchable(Touchable.childrenOnly);
            align(Align.bottomLeft);
            padBottom(12);

            Button btnUnlockPro = new Button(
                new TextureRegionDrawable(atlas.findRegion("btn_unlock_pro_up")),
                new TextureRegionDrawable(atlas.findRegion("btn_unlock_pro_down")));
            btnUnlockPro.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Re-checks the game data at click time, so no message opens if pro is already
                    // active.
                    if (!App.inst().getGameData().isProVersion()) {
                        getStage().addActor(new ProVersionMsg(assets));
                    }
                }
            });
            WidgetUtils.addClickSound(btnUnlockPro);

            Label lblHint = new Label(I18N.get("pro_version_unlock_hint"), new Label.LabelStyle(font, Color.WHITE));

            // Negative left padding keeps the table shifted out to the left.
            Table table = new Table();
            table.padLeft(-DISPLACEMENT);
            table.add(btnUnlockPro);
            table.add(lblHint).bottom().left().padLeft(16);

            setActor(table);

            // Slides the table in on hover and back out on exit.
            btnUnlockPro.addListener(new InputListener() {

                // Kept so that a slide still running can be removed before the opposite one
                // starts, stopping two moveBy actions from adding up.
                public Action action;
                // Lets each enter act only after an exit, and each exit only after an enter, so
                // repeated events do not restart the slide.
                boolean hovered = false;

                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    if (!hovered) {
                        hovered = true;
                        // Snapping to the start x before moving makes the end point exact even
                        // after an interrupted slide: if exit left the table at x 100, enter
                        // resets it to 0 and moves it by 256 to 256.
                        table.setX(0);
                        if (action != null) table.removeAction(action);
                        table.addAction(action = Actions.moveBy(DISPLACEMENT, 0, 0.2f, Interpolation.pow3Out));
                    }
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    if (hovered) {
                        hovered = false;
                        // Mirror of enter: the table resets to 256 and then slides by -256 back to
                        // 0, hiding it again.
                        table.setX(DISPLACEMENT);
                        if (action != null) table.removeAction(action);
                        table.addAction(action = Actions.moveBy(-DISPLACEMENT, 0, 0.2f, Interpolation.pow3Out));
                    }
                }
            });
        }
    }

    /**
     * Replacement child once pro is active; it only shows the localized pro_version text.
     */
    private static class ProVersionHint extends Container<Label> {
        public ProVersionHint(AssetManager assets) {
            final TextureAtlas atlas = assets.get("atlases/screen_title.atlas");
            final BitmapFont font = assets.get("fonts/blogger32.fnt", BitmapFont.class);

            setTouchable(Touchable.childrenOnly);
            padBottom(12);
            padLeft(16);

            Label lblProVersion = new Label(I18N.get("pro_version"), new Label.LabelStyle(font, Color.WHITE));
            setActor(lblProVersion);
        }
    }
}
