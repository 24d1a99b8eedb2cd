/*
 * A touchable settings row that shows a language icon inside a frame, followed by a white text
 * label, on a rounded nine-patch background. The constructor takes the atlas and font from an
 * AssetManager that must already hold them, and it starts on the "en" icon with no animation. The
 * owner later calls setText and setLanguageIcon. Changing the icon that way also plays a short
 * shrink-back pop. The nested stack keeps its transform origin at its centre so that the pop
 * scales about the middle of the icon.
 */
package com.soldatix.petool.settingsscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.i18n.Language;

class LanguageLabel extends Table {

    private final LocaleIndicator localeIndicator;
    private final Label lblText;

    public LanguageLabel(AssetManager assets, String text) {
        TextureAtlas atlas = assets.get("atlases/screen_settings.atlas");
        BitmapFont font = assets.get("fonts/lobster64.fnt");

        setBackground(new NinePatchDrawable(atlas.createPatch("round_corner_frame_h_r64")));

        padLeft(16).padRight(52).padTop(20).padBottom(20);

        localeIndicator = new LocaleIndicator(atlas);
        // The first icon is set without animation so that building the row does not pop; the
        // owning screen replaces it with the current language straight away.
        localeIndicator.setLocaleIcon("en", false);
        add(localeIndicator).padRight(32).padBottom(-4);

        lblText = new Label(text, new Label.LabelStyle(font, Color.WHITE));
        add(lblText).padTop(-12);

        // A Table only lets its children receive touches by default, so enabling the row itself
        // lets a click listener added by the owner fire anywhere inside its bounds.
        setTouchable(Touchable.enabled);
    }

    public void setText(CharSequence newText) {
        lblText.setText(newText);
    }

    public void setLanguageIcon(Language language) {
        localeIndicator.setLocaleIcon(language.languageKey, true);
    }

    private static class LocaleIndicator extends Stack {

        private final Image imgLocaleIcon;
        private final TextureAtlas atlas;

        public LocaleIndicator(TextureAtlas atlas) {
            this.atlas = atlas;

            // Transform must be on, or the scale set by setLocaleIcon is not applied when the
            // stack draws its children.
            setTransform(true);

            Image imgFrame = new Image(atlas.findRegion("lang_frame"));
            imgFrame.setScaling(Scaling.none);
            addActor(imgFrame);

            imgLocaleIcon = new Image();
            imgLocaleIcon.setScaling(Scaling.none);
            addActor(new Container<Image>(imgLocaleIcon).padBottom(4).center());
        }

        @Override
        protected void sizeChanged() {
            // The origin is re-centred after every resize, so the scale pop grows from the middle
            // rather than from the bottom-left corner.
            super.sizeChanged();
            this.setOrigin(Align.center);
        }

        public void setLocaleIcon(String code, boolean animate) {
            TextureRegion localeIcon = atlas.findRegion("lang_ic_" + code);
            // If no region is named "lang_ic_" + code, the error is logged and the method returns
            // early, so the old icon stays and no pop plays.
            if (localeIcon == null) {
                Gdx.app.error("LanguageLabel", "Can't find icon for locale code: " + code);
                return;
            }
            imgLocaleIcon.setDrawable(new TextureRegionDrawable(localeIcon));
            if (animate) {
                // Clearing actions first means rapid clicks restart the pop from 1.4 instead of
                // stacking scale actions on top of each other.
                clearActions();
                setScale(1.4f);
                addAction(Actions.scaleTo(1, 1, 0.35f, Interpolation.pow5Out));
            }
        }
    }
}
