package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Black overlay over its parent that fades the screen out (transparent to opaque) or in (opaque to
 * transparent, the default) over the duration, then runs the action. A fade-in removes itself at
 * the end; a fade-out stays, so the screen stays black. Built and shown with {@link Builder}.
 */
public class FadeWidget extends Widget {

    private FadeWidget(Builder builder) {
        setFillParent(true);
        setColor(Color.BLACK);
        getColor().a = builder.fadeOut ? 0f : 1f;

        if (builder.blockInput) {
            setTouchable(Touchable.enabled);
            addListener(new InputBlocker());
        } else {
            setTouchable(Touchable.disabled);
        }

        SequenceAction sequence = Actions.sequence(Actions.alpha(builder.fadeOut ? 1f : 0f, builder.duration));
        if (builder.action != null) {
            sequence.addAction(Actions.run(builder.action));
        }
        if (!builder.fadeOut) {
            sequence.addAction(Actions.removeActor());
        }
        addAction(sequence);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Key events go to the keyboard focus, so take it to keep keys away from the screen.
        if (stage != null && getTouchable() == Touchable.enabled) {
            stage.setKeyboardFocus(this);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(WhitePixel.get(), getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Swallows every touch on the overlay and every key while it has the keyboard focus.
     */
    private static class InputBlocker extends InputListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            event.stop();
            return true;
        }

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            event.stop();
            return true;
        }

        @Override
        public boolean keyUp(InputEvent event, int keycode) {
            event.stop();
            return true;
        }

        @Override
        public boolean keyTyped(InputEvent event, char character) {
            event.stop();
            return true;
        }
    }

    public static class Builder {
        private boolean fadeOut = false;
        private float duration = 0.5f;
        private boolean blockInput = false;
        private Runnable action;

        /**
         * Fade the screen out (to black) instead of in.
         */
        public Builder fadeOut() {
            this.fadeOut = true;
            return this;
        }

        public Builder duration(float duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Whether touches and keys are swallowed while the widget is shown.
         */
        public Builder blockInput(boolean blockInput) {
            this.blockInput = blockInput;
            return this;
        }

        /**
         * Run once the fade is done.
         */
        public Builder action(Runnable action) {
            this.action = action;
            return this;
        }

        /**
         * Adds a new widget on top of the parent's children and starts the fade.
         */
        public FadeWidget show(Group parent) {
            FadeWidget widget = new FadeWidget(this);
            parent.addActor(widget);
            return widget;
        }
    }
}
