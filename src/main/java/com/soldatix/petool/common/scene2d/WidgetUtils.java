/*
 * Static helpers that build and decorate the shared scene2d widgets used by the message dialogs.
 * menuButton builds the common text-button style from a given atlas. addClickSound and addListener
 * attach a listener and return the same actor for chaining. addProBadge and addProBadgeSmall
 * overlay a badge container on a group under one shared name, and removeAllProBadges finds badges
 * by that name, so it undoes either helper. imageButton turns a plain ButtonStyle into an
 * ImageButton with a given up image.
 */
package com.soldatix.petool.common.scene2d;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.petool.App;

public final class WidgetUtils {
    private WidgetUtils() {
    }// non-instantiable

    /**
     * Both badge helpers use this shared actor name, and removeAllProBadges matches on it.
     */
    public static final String TAG_PRO_BADGE_CONTAINER = "pro_badge_container";

    public static Container<Label> labelMedium(final AssetManager assets, final TextureAtlas atlas, String text) {
        return new LabelMedium(assets, atlas, text);
    }

    public static Container<Label> labelBig(final AssetManager assets, final TextureAtlas atlas, String text) {
        return new LabelBig(assets, atlas, text);
    }

    public static TextButton menuButton(final AssetManager assets, final TextureAtlas atlas, String text) {
        // AssetManager.get throws unless this font is loaded; the atlas must contain btn_msg_up
        // and btn_msg_down.
        BitmapFont fontLobster = assets.get("fonts/lobster64.fnt", BitmapFont.class);
        TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(
                new NinePatchDrawable(atlas.createPatch("btn_msg_up")),
                new NinePatchDrawable(atlas.createPatch("btn_msg_down")),
                null, fontLobster);
        // The label is drawn 12 units higher when the button is up or checked and at 0 when
        // pressed, so the text sinks 12 units on press.
        btnStyle.checkedOffsetY = 12f;
        btnStyle.unpressedOffsetY = 12f;
        btnStyle.pressedOffsetY = 0f;

        // Each call builds a new style, so changing one button's style does not affect the others.
        return new TextButton(text, btnStyle);
    }

    public static <T extends Actor> T addClickSound(T actor) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // ClickListener.clicked fires when a press is released over the actor, and the
                // sound then plays at 0.35 volume.
                App.inst().getSoundManager().playSound("button_click0", 0.35f);
            }
        });

        return actor;
    }

    /**
     * Adds {@link Actor} to the specified {@link Group}
     *
     * @return {@link Actor} instance just created.
     */
    public static <T extends Group> Container<Image> addProBadge(final TextureAtlas atlas, T actor) {
        Image imgProBadge = new Image(atlas.findRegion("pro_badge"));
        // Scaling.none keeps the badge at its native region size.
        imgProBadge.setScaling(Scaling.none);

        Container<Image> container = new Container<Image>(imgProBadge);
        container.setName(TAG_PRO_BADGE_CONTAINER);
        // The negative padding lets the badge overhang the group's top-right corner by 24 units
        // vertically and 32 units horizontally.
        container.pad(-24f, -32f, -24f, -32f);
        container.align(Align.top | Align.right);
        // With fillParent the container sizes itself to the group during layout, so the top-right
        // alignment follows the group's own corner.
        container.setFillParent(true);

        actor.addActor(container);

        return container;
    }

    /**
     * Adds {@link Actor} to the specified {@link Group}
     *
     * @return {@link Actor} instance just created.
     */
    public static <T extends Group> Container<Image> addProBadgeSmall(final TextureAtlas atlas, T actor) {
        Image imgProBadge = new Image(atlas.findRegion("pro_badge_small"));
        imgProBadge.setScaling(Scaling.none);

        Container<Image> container = new Container<Image>(imgProBadge);
        container.setName(TAG_PRO_BADGE_CONTAINER);
        // Half the vertical overhang and a smaller horizontal one than addProBadge (12 and 24
        // units), to match the small region.
        container.pad(-12f, -24f, -12f, -24f);
        container.align(Align.top | Align.right);
        container.setFillParent(true);

        actor.addActor(container);

        return container;
    }

    /**
     * Removes the first {@link #TAG_PRO_BADGE_CONTAINER} named {@link Actor} from a provided {@link Group}
     * and from each of its nested groups.
     */
    public static void removeAllProBadges(Group group) {
        for (Actor child : group.getChildren()) {
            // Actor names default to null, so unnamed children are skipped before equals is
            // called.
            if (child.getName() == null) continue;
            if (child.getName().equals(TAG_PRO_BADGE_CONTAINER)) {
                group.removeActor(child);
                // Stopping right after removeActor ends the loop before it walks further over the
                // child array it has just changed.
                break;
            }
        }

        // The second pass recurses into every remaining child group, so one badge per group is
        // removed at each level of the tree.
        for (Actor child : group.getChildren()) {
            if (child instanceof Group) {
                removeAllProBadges((Group) child);
            }
        }
    }

    /**
     * Returns the same actor so a listener can be added inline where the actor is created.
     */
    public static <T extends Actor> T addListener(T actor, EventListener listener) {
        actor.addListener(listener);
        return actor;
    }

    public static ImageButton imageButton(Button.ButtonStyle style, final Drawable image) {
        // ImageButtonStyle copies the ButtonStyle's drawables, so setting imageUp leaves the
        // caller's style unchanged.
        ImageButton.ImageButtonStyle styleIB = new ImageButton.ImageButtonStyle(style);
        styleIB.imageUp = image;
        return new ImageButton(styleIB);
    }

}
