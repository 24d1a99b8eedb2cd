/*
 * Base for the stuff-screen preview buttons. It switches between a regular and a locked nine-patch
 * style and adds or removes three overlay badges (unseen, selected, pro) as child containers over
 * the button. Each badge field is non-null exactly while its badge is attached, so repeated show
 * and hide calls from state updates do no harm. Any change event hides the unseen badge. The inner
 * Icon draws a region with an optional tilted drop shadow and serves as the button's content.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.petool.common.scene2d.WidgetUtils;

abstract class PreviewButton extends Button {
    protected final AssetManager assets;
    protected final TextureAtlas atlas;

    /**
     * Starts as null, so the first setButtonStyle call in the constructor always builds a style.
     */
    private ButtonStyleType buttonStyle;
    private WidgetGroup selectedIndicator;
    private WidgetGroup unseenIndicator;
    private WidgetGroup proIndicator;

    public PreviewButton(AssetManager assets) {
        this.assets = assets;
        this.atlas = assets.get("atlases/screen_stuff.atlas");

        // Setup default style.
        setButtonStyle(ButtonStyleType.REGULAR);

        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                PreviewButton.this.hideUnseenIndicator();
            }
        });

        WidgetUtils.addClickSound(this);
    }

    public void setButtonStyle(ButtonStyleType style) {
        // Skipping an unchanged style avoids creating new nine-patch drawables on every state
        // refresh.
        if (buttonStyle == style) return;
        buttonStyle = style;
        switch (style) {
            case REGULAR: {
                ButtonStyle bs = new ButtonStyle(
                        new NinePatchDrawable(atlas.createPatch("btn_preview_up")),
                        new NinePatchDrawable(atlas.createPatch("btn_preview_down")), null
                );
                // Both styles shift the content up 10 when released and down 10 when pressed,
                // giving 20 units of travel on a press.
                bs.unpressedOffsetY = 10;
                bs.pressedOffsetY = -10;
                setStyle(bs);
                break;
            }
            case LOCKED: {
                ButtonStyle bs = new ButtonStyle(
                        new NinePatchDrawable(atlas.createPatch("btn_preview_dis_up")),
                        new NinePatchDrawable(atlas.createPatch("btn_preview_dis_down")), null
                );
                bs.unpressedOffsetY = 10;
                bs.pressedOffsetY = -10;
                setStyle(bs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unexpected style: " + style);
        }
    }

    public ButtonStyleType getButtonStyle() {
        return buttonStyle;
    }

    public void showUnseenIndicator() {
        if (unseenIndicator == null) {
            // The fill-parent container aligned top-right with -32 padding makes the badge
            // overhang the button's corner by 32 units each way.
            FixedSizeImage imgUnseenIndicator = new FixedSizeImage(atlas.findRegion("unseen_indicator"));
            imgUnseenIndicator.setOrigin(Align.center);

            Container container = new Container(imgUnseenIndicator);
            container.align(Align.topRight);
            container.setFillParent(true);
            container.padRight(-32).padTop(-32);

            addActor(container);
            // Loops forever: 0.5 s shrinking to 0.9, then 0.5 s growing to 1.1, a one-second
            // pulse.
            imgUnseenIndicator.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                    Actions.scaleTo(0.9f, 0.9f, 0.5f, Interpolation.sine),
                    Actions.scaleTo(1.1f, 1.1f, 0.5f, Interpolation.sine)
            )));
            //Additional actions to make the indicators to start animating on a different phase
            imgUnseenIndicator.addAction(ActionsExt.post(ActionsExt.act(MathUtils.random(1f))));

            unseenIndicator = container;
        }
    }

    public void hideUnseenIndicator() {
        if (unseenIndicator != null) {
            // Removing the container also takes its image and running pulse with it, and clearing
            // the field makes the next show build a fresh badge.
            removeActor(unseenIndicator);
            unseenIndicator = null;
        }
    }

    public void showSelectedIndicator() {
        if (selectedIndicator == null) {
            FixedSizeImage imgSelectedIndicator = new FixedSizeImage(atlas.findRegion("selected_indicator"));
            imgSelectedIndicator.setOrigin(Align.center);

            Container container = new Container(imgSelectedIndicator);
            container.align(Align.topLeft);
            container.setFillParent(true);
            container.padLeft(-32).padTop(-32);

            addActor(container);
            // Pops in by jumping to 1.5x, then easing back to 1x over 0.25 s.
            imgSelectedIndicator.addAction(Actions.sequence(
                    Actions.scaleTo(1.5f, 1.5f),
                    Actions.scaleTo(1f, 1f, 0.25f, Interpolation.pow5Out)
            ));

            selectedIndicator = container;
        }
    }

    public void hideSelectedIndicator() {
        if (selectedIndicator != null) {
            removeActor(selectedIndicator);
            selectedIndicator = null;
        }
    }

    public void showProIndicator() {
        if (proIndicator == null) {
            FixedSizeImage imgProIndicator = new FixedSizeImage(atlas.findRegion("pro_badge"));
            imgProIndicator.setOrigin(Align.center);

            Container container = new Container(imgProIndicator);
            // Centred on the top edge and raised 24 units so it sits over the border.
            container.align(Align.top);
            container.setFillParent(true);
            container.padTop(-24);

            addActor(container);
            imgProIndicator.addAction(Actions.sequence(
                    Actions.scaleTo(1.5f, 1.5f),
                    Actions.scaleTo(1f, 1f, 0.25f, Interpolation.pow5Out)
            ));

            proIndicator = container;
        }
    }

    public void hideProIndicator() {
        if (proIndicator != null) {
            removeActor(proIndicator);
            proIndicator = null;
        }
    }

    /**
     * An inner, non-static class, so it is created from within a PreviewButton instance; its size
     * is fixed to the region's pixel size.
     */
    class Icon extends Actor {

        private final TextureRegion image;
        private boolean shadowVisible = true;

        public Icon(TextureRegion image) {
            this.image = image;
            setSize(image.getRegionWidth(), image.getRegionHeight());
        }

        public void setShadowVisible(boolean visible) {
            this.shadowVisible = visible;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The shadow is a black copy at 12.5% alpha, drawn 16 units lower and rotated -5
            // degrees about the image centre. It ignores the actor's colour, so a locked tint
            // leaves it unchanged.
            if (shadowVisible) {
                batch.setColor(0f, 0f, 0f, 0.125f);
                batch.draw(image, getX(), getY() - 16, getWidth() * 0.5f, 0.5f * getHeight(), getWidth(), getHeight(), 1, 1, -5);
            }
            Color color = getColor();
            // The batch colour is set again because the shadow pass left it black, and alpha is
            // multiplied by parentAlpha so fades on parents apply.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(image, getX(), getY(), getWidth(), getHeight());
        }
    }

    public enum ButtonStyleType {
        REGULAR,
        LOCKED,
    }
}
