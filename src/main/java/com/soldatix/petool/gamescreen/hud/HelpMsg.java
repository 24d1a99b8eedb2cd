/*
 * Builds a modal help popup shown over the game: a radial gradient backdrop, a looping mascot
 * animation and two localized help lines. While showing, it holds the game pause under its own key
 * and releases that key when dismissed, so other pause holds are unaffected. The content scales in
 * when it appears and expands outward when it disappears.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.gamescreen.GameContext;
import com.esotericsoftware.spine.SkeletonData;

class HelpMsg extends ModalHolder {

    /**
     * The same key is used for hold and release so the pause manager can pair this popup's hold
     * with its release.
     */
    private static final String PAUSE_KEY = "HelpMsg";

    public HelpMsg(final GameContext ctx) {
        content(new Content(ctx.getAssets()));
        cancelable(true);
        dismissOnBack(true);
        preventDismissInput(1f);
        dimTint(0x061b30c0);

        lifecycleListener(new LifecycleListener() {
            @Override
            public void onShowing(ModalHolder modalHolder) {
                // The pause is held as soon as the popup starts showing, so the game does not
                // advance behind it.
                ctx.getPauseManager().holdPause(PAUSE_KEY);
            }

            @Override
            public void onDismissing(ModalHolder modalHolder) {
                // The pause is released when dismissal begins, not when the animation ends.
                ctx.getPauseManager().releasePause(PAUSE_KEY);
            }
        });

        contentAnimations(new ContentAnimations() {
            @Override
            public void performAppearAnimation(Actor content) {
                // The popup appears by growing from 0.75x to full size. Disappearing expands it to
                // 2x with an accelerating curve, mirroring the entrance.
                content.setScale(0.75f);
                content.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.pow5Out));
            }

            @Override
            public void performDisappearAnimation(Actor content) {
                content.addAction(Actions.scaleTo(2f, 2f, 0.5f, Interpolation.pow5In));
            }
        });
    }

    private static class Content extends Table {

        public Content(AssetManager assets) {
            // Transform is required for the appear and disappear scale actions to affect the
            // children.
            setTransform(true);
            // With touch disabled, the content never consumes touches itself.
            setTouchable(Touchable.disabled);

            // The appearance suffix is inserted before ".json" to select a variant of the mascot
            // skeleton file.
            String resourceSuffix = App.inst().getParams().appearance.resourceSuffix;
            BitmapFont font = assets.get("fonts/lobster64.fnt", BitmapFont.class);
            TextureAtlas atlas = assets.get("atlases/screen_game.atlas", TextureAtlas.class);

            // The gradient is added with addActor rather than add. It stays outside the table's
            // cell layout, and because it is added first it is drawn behind the cells.
            Image imgBgRadialGradient = new Image(new TextureRegionDrawable(atlas.findRegion("help_bg_gradient")));
            Container<Image> container = new Container<>(imgBgRadialGradient);
            container.setFillParent(true);
            container.center();
            container.fill();
            // The gradient is sized to 1250 in both axes and centered within the full-size
            // container.
            container.size(1250f);
            addActor(container);

            SkeletonActor skelMascot = new SkeletonActor(assets.get("skeletons/help_mascot" + resourceSuffix + ".json", SkeletonData.class));
            // Track 0 loops the animation named "animation" for as long as the popup exists.
            skelMascot.getAnimState().setAnimation(0, "animation", true);

            Label lblMsg0 = new Label(I18N.get("game_screen_menu_help_msg_0"), new Label.LabelStyle(font, new Color(0xffffffff)));
            lblMsg0.setAlignment(Align.center);
            Label lblMsg1 = new Label(I18N.get("game_screen_menu_help_msg_1"), new Label.LabelStyle(font, new Color(0xe7c88efa)));
            lblMsg1.setAlignment(Align.center);

            add(skelMascot);
            // Each row call starts a new row whose default top padding sets the gap above the next
            // label: 144 under the mascot, 48 between the two lines.
            row().padTop(144f);
            add(lblMsg0);
            row().padTop(48f);
            add(lblMsg1);

            // This pushes the whole column down by 128 inside the table.
            padTop(128f);
        }

        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            // The origin is re-centered after layout so the appear and disappear scaling happens
            // around the popup's middle.
            setOrigin(Align.center);
        }
    }

}
