/*
 * Creates a faint menu button that brightens and grows while held. On touch-down it animates to
 * full alpha and 1.2x scale over one second. On release it returns to 0.25 alpha and 1x over a
 * third of a second. Sliding off or back on while still pressed switches between the release and
 * press animations.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.scene2d.FixedSizeImage;

class PauseButton extends Container<Image> {

    public static final float PRESS_DURATION = 1f;
    public static final float RELEASE_DURATION = 0.33f;

    private static final float ALPHA_MIN = 0.25f;
    private static final float ALPHA_MAX = 1f;

    private static final float SCALE_MIN = 1f;
    private static final float SCALE_MAX = 1.2f;

    public PauseButton(TextureAtlas atlas) {
        setTransform(true);

        FixedSizeImage buttonImage = new FixedSizeImage(atlas.findRegion("menu_button"));
        setActor(buttonImage);

        // The button starts at its resting state, matching the end values of animateRelease.
        getColor().a = ALPHA_MIN;
        setScale(SCALE_MIN);

        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            // Tracks whether a touch that started here is still held, so enter and exit only
            // animate during a press.
            boolean pressed;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                animatePress();
                // Returning true claims the touch, so this listener also receives the matching
                // touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                animateRelease();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (pressed) animatePress();
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pressed) animateRelease();
            }
        });
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The origin is re-centered after each size change so the press scale grows around the
        // button's middle.
        setOrigin(Align.center);
    }

    private void animatePress() {
        // Clearing first lets each press or release start from the current alpha and scale instead
        // of competing with the previous tween.
        clearActions();
        addAction(Actions.alpha(ALPHA_MAX, PRESS_DURATION, Interpolation.sineOut));
        addAction(Actions.scaleTo(SCALE_MAX, SCALE_MAX, PRESS_DURATION, Interpolation.sineOut));
    }

    private void animateRelease() {
        clearActions();
        addAction(Actions.alpha(ALPHA_MIN, RELEASE_DURATION, Interpolation.sineOut));
        addAction(Actions.scaleTo(SCALE_MIN, SCALE_MIN, RELEASE_DURATION, Interpolation.sineOut));
    }

}
