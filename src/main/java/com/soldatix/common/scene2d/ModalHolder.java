package com.soldatix.common.scene2d;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;

/**
 * Modal holder of one content actor. It fills its parent (add it to the stage or to a fill-parent
 * group), dims everything behind it and lays the content out at its pref size in the middle, or
 * over the whole holder with {@link #fill()}.
 * <p>
 * Once on a stage it takes the keyboard focus, so BACK/ESCAPE reach it, and calls
 * {@link LifecycleListener#onShowing} and {@link ContentAnimations#performAppearAnimation}.
 * {@link #dismiss()} gives the focus back, calls {@link LifecycleListener#onDismissing} and
 * {@link ContentAnimations#performDisappearAnimation}, then removes the holder. With content
 * animations the dim fades in on show, the whole holder fades out on dismiss, and the holder is
 * removed once that fade and the actions the disappear animation added have finished. Without
 * content animations it shows and goes at once.
 * <p>
 * Input while shown: a tap outside the content dismisses it when cancelable, BACK/ESCAPE dismisses
 * it when dismissOnBack (both only after preventDismissInput seconds). With consumeInput every
 * touch and key (except ignoreKeys) is swallowed, so it reaches nothing else.
 */
public class ModalHolder<T extends Actor> extends WidgetGroup {

    private static final float FADE_DURATION = 0.25f;

    private final Color dimTint = new Color(0f, 0f, 0f, 0.5f);
    private final IntArray ignoredKeys = new IntArray();

    private T content;
    private boolean cancelable = true;
    private boolean dismissOnBack = true;
    private boolean consumeInput = false;
    private boolean fill = false;
    private float preventDismissInput = 0f;
    private LifecycleListener lifecycleListener;
    private ContentAnimations<T> contentAnimations;

    private boolean shown;
    private boolean dismissing;
    private float shownTime;
    /** Dim fade-in progress, 0..1. */
    private float dimProgress = 1f;
    private Actor previousKeyboardFocus;

    /** Actions started by the disappear animation (with the actors running them) and the fade-out. */
    private final Array<Actor> disappearActors = new Array<Actor>();
    private final Array<Action> disappearActions = new Array<Action>();

    public ModalHolder() {
        setFillParent(true);
        setTransform(false);
        setTouchable(Touchable.enabled);
        addListener(new InputHandler());
    }

    /**
     * Sets the content, replacing the current one (without animations).
     */
    public ModalHolder<T> content(T content) {
        if (this.content != null) {
            removeActor(this.content);
        }
        this.content = content;
        if (content != null) {
            addActor(content);
        }
        invalidate();
        return this;
    }

    /**
     * Whether a tap outside the content dismisses the holder.
     */
    public ModalHolder<T> cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Whether BACK/ESCAPE dismisses the holder.
     */
    public ModalHolder<T> dismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
        return this;
    }

    /**
     * For this long after showing, taps outside and BACK/ESCAPE don't dismiss.
     */
    public ModalHolder<T> preventDismissInput(float seconds) {
        this.preventDismissInput = seconds;
        return this;
    }

    /**
     * @param rgba8888 dim color as 0xRRGGBBAA
     */
    public ModalHolder<T> dimTint(int rgba8888) {
        dimTint.set(rgba8888);
        return this;
    }

    public ModalHolder<T> dimTint(Color color) {
        dimTint.set(color);
        return this;
    }

    /**
     * Whether all touches and keys are swallowed while shown.
     */
    public ModalHolder<T> consumeInput(boolean consumeInput) {
        this.consumeInput = consumeInput;
        return this;
    }

    /**
     * Keys that are never swallowed.
     */
    public ModalHolder<T> ignoreKeys(int... keycodes) {
        ignoredKeys.addAll(keycodes);
        return this;
    }

    /**
     * Lays the content out over the whole holder.
     */
    public ModalHolder<T> fill() {
        this.fill = true;
        invalidate();
        return this;
    }

    public ModalHolder<T> lifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
        return this;
    }

    public ModalHolder<T> contentAnimations(ContentAnimations<T> contentAnimations) {
        this.contentAnimations = contentAnimations;
        return this;
    }

    /**
     * Plays the disappear animation and removes the holder. Only the first call counts.
     */
    public void dismiss() {
        if (dismissing) return;
        dismissing = true;
        // Touches go through to what is beneath while the holder disappears.
        setTouchable(Touchable.disabled);

        Stage stage = getStage();
        if (stage != null) {
            returnKeyboardFocus(stage);
        }

        if (lifecycleListener != null) {
            lifecycleListener.onDismissing(this);
        }

        if (contentAnimations == null) {
            remove();
            return;
        }

        if (content != null) {
            Array<Action> actionsBefore = new Array<Action>();
            collectActions(content, actionsBefore);
            contentAnimations.performDisappearAnimation(content);
            trackNewActions(content, actionsBefore);
        }

        Action fadeOut = Actions.fadeOut(FADE_DURATION);
        addAction(fadeOut);
        disappearActors.add(this);
        disappearActions.add(fadeOut);
    }

    @Override
    protected void setStage(Stage stage) {
        Stage oldStage = getStage();
        super.setStage(stage);

        if (stage != null && !shown) {
            onShow(stage);
        } else if (stage == null && oldStage != null) {
            returnKeyboardFocus(oldStage);
            disappearActors.clear();
            disappearActions.clear();
        }
    }

    private void onShow(Stage stage) {
        shown = true;
        shownTime = 0f;

        // Key events go to the keyboard focus (or the root when nobody has it), so take it.
        previousKeyboardFocus = stage.getKeyboardFocus();
        stage.setKeyboardFocus(this);

        if (lifecycleListener != null) {
            lifecycleListener.onShowing(this);
        }
        if (contentAnimations != null) {
            dimProgress = 0f;
            if (content != null) {
                contentAnimations.performAppearAnimation(content);
            }
        }
    }

    /**
     * Gives the keyboard focus back to whoever had it before showing, if the holder still has it.
     */
    private void returnKeyboardFocus(Stage stage) {
        Actor focus = stage.getKeyboardFocus();
        if (focus == null || focus.isDescendantOf(this)) {
            Actor previous = previousKeyboardFocus;
            stage.setKeyboardFocus(previous != null && previous.getStage() == stage ? previous : null);
        }
        previousKeyboardFocus = null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (shown && !dismissing) {
            shownTime += delta;
        }
        if (dimProgress < 1f) {
            dimProgress = Math.min(1f, dimProgress + delta / FADE_DURATION);
        }
        if (dismissing && !isDisappearing()) {
            remove();
        }
    }

    @Override
    public void layout() {
        if (content == null) return;

        if (fill) {
            content.setBounds(0f, 0f, getWidth(), getHeight());
        } else {
            float width, height;
            if (content instanceof Layout) {
                width = ((Layout) content).getPrefWidth();
                height = ((Layout) content).getPrefHeight();
            } else {
                width = content.getWidth();
                height = content.getHeight();
            }
            content.setBounds(Math.round((getWidth() - width) / 2f), Math.round((getHeight() - height) / 2f),
                    width, height);
        }
        if (content instanceof Layout) {
            ((Layout) content).validate();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();

        float alpha = dimTint.a * getColor().a * parentAlpha * dimProgress;
        if (alpha > 0f) {
            float oldColor = batch.getPackedColor();
            batch.setColor(dimTint.r, dimTint.g, dimTint.b, alpha);
            batch.draw(WhitePixel.get(), getX(), getY(), getWidth(), getHeight());
            batch.setPackedColor(oldColor);
        }

        super.draw(batch, parentAlpha);
    }

    private boolean isDismissInputAllowed() {
        return shownTime >= preventDismissInput;
    }

    private boolean isDisappearing() {
        for (int i = 0; i < disappearActors.size; i++) {
            if (disappearActors.get(i).getActions().contains(disappearActions.get(i), true)) {
                return true;
            }
        }
        return false;
    }

    private static void collectActions(Actor actor, Array<Action> out) {
        out.addAll(actor.getActions());
        if (actor instanceof Group) {
            Array<Actor> children = ((Group) actor).getChildren();
            for (int i = 0; i < children.size; i++) {
                collectActions(children.get(i), out);
            }
        }
    }

    private void trackNewActions(Actor actor, Array<Action> actionsBefore) {
        Array<Action> actions = actor.getActions();
        for (int i = 0; i < actions.size; i++) {
            Action action = actions.get(i);
            if (!actionsBefore.contains(action, true)) {
                disappearActors.add(actor);
                disappearActions.add(action);
            }
        }
        if (actor instanceof Group) {
            Array<Actor> children = ((Group) actor).getChildren();
            for (int i = 0; i < children.size; i++) {
                trackNewActions(children.get(i), actionsBefore);
            }
        }
    }

    private class InputHandler extends InputListener {

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (dismissing) return false;

            // The holder itself is hit only outside the content.
            if (cancelable && event.getTarget() == ModalHolder.this) {
                if (isDismissInputAllowed()) {
                    dismiss();
                }
                return true;
            }
            return consume(event);
        }

        @Override
        public boolean mouseMoved(InputEvent event, float x, float y) {
            if (dismissing) return false;
            return consume(event);
        }

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            if (dismissing) return false;

            if (dismissOnBack && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
                if (isDismissInputAllowed()) {
                    dismiss();
                }
                return true;
            }
            return consumeKey(event, keycode);
        }

        @Override
        public boolean keyUp(InputEvent event, int keycode) {
            if (dismissing) return false;
            return consumeKey(event, keycode);
        }

        @Override
        public boolean keyTyped(InputEvent event, char character) {
            if (dismissing) return false;
            return consume(event);
        }

        private boolean consumeKey(InputEvent event, int keycode) {
            if (ignoredKeys.contains(keycode)) return false;
            return consume(event);
        }

        private boolean consume(InputEvent event) {
            if (!consumeInput) return false;
            event.stop();
            return true;
        }
    }

    /**
     * Animations of the content, played when the holder is shown and when it is dismissed.
     */
    public interface ContentAnimations<T extends Actor> {
        void performAppearAnimation(T content);

        void performDisappearAnimation(T content);
    }

    public interface LifecycleListener {
        /**
         * The holder has been added to a stage.
         */
        void onShowing(ModalHolder modalHolder);

        /**
         * {@link ModalHolder#dismiss()} has been called; the holder is removed after its disappear animation.
         */
        void onDismissing(ModalHolder modalHolder);
    }
}
