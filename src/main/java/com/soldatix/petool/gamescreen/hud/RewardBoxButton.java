/*
 * Drives an animated reward box button from a Spine skeleton. It uses separate animation tracks so
 * that the looping idle animation, the reward accent and the press feedback can play on top of one
 * another. Touch input plays press and release animations. visualizeAccent plays the accent, shows
 * a numeric counter when there are two or more rewards and plays a positional sound, and
 * removeButton plays a disappear animation and removes the actor once the skeleton signals it. The
 * counter text is drawn by hand in draw, at the world position of the skeleton's counter bone.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.gamescreen.GameContext;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

public class RewardBoxButton extends SkeletonActor {
    /**
     * Track indices for AnimationState; setting an animation on one track leaves the others
     * playing.
     */
    public static final int TRACK_GENERAL = 0;
    public static final int TRACK_ACCENT = 1;
    public static final int TRACK_TOUCH = 2;

    /**
     * Set only by visualizeAccent; draw reads it to decide whether to draw the counter text.
     */
    private boolean counterVisible;

    private final GameContext ctx;
    private final BitmapFont font;
    private final GlyphLayout counterGlyphLayout;
    private final Bone counterBone;

    public RewardBoxButton(GameContext ctx) {
        super(ctx.getAssets().get("skeletons/reward_box_button.json", SkeletonData.class));
        this.ctx = ctx;
        font = ctx.getAssets().get("fonts/lobster64.fnt");
        counterGlyphLayout = new GlyphLayout();

        // Kept so that draw can read this bone's world position on every frame.
        counterBone = getSkeleton().findBone("counter");

        getAnimState().setAnimation(TRACK_GENERAL, "animation", true);
        addListener(new InputListener(){
            // True between touchDown and touchUp, so that enter and exit replay press or release
            // when the pointer leaves the button and comes back while still held.
            boolean pressed;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                animatePress();
                // Returning true is what makes this listener receive touchUp for the pointer.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                pressed = false;
                animateRelease();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (pressed) {
                    animatePress();
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pressed) {
                    animateRelease();
                }
            }

            private void animatePress() {
                getAnimState().setAnimation(TRACK_TOUCH, "press", false);
            }

            private void animateRelease() {
                getAnimState().setAnimation(TRACK_TOUCH, "release", false);
            }
        });
    }

    public void visualizeAccent(int rewardsAmount) {
        getAnimState().setAnimation(TRACK_ACCENT, "accent", false);

        // A single reward shows no number. For 1 the counter attachment is cleared and nothing is
        // drawn, while for 3 the attachment is shown and the layout holds the text 3.
        if (rewardsAmount < 2) {
            getSkeleton().setAttachment("counter", null);
            counterVisible = false;
        } else {
            getSkeleton().setAttachment("counter", "counter");
            counterGlyphLayout.setText(font, ""+rewardsAmount);
            counterVisible = true;
        }

        // The sound is wrapped in a posted action rather than played directly, and it is given the
        // actor's x and y as they are when the action runs.
        addAction(ActionsExt.post(Actions.run(new Runnable() {
            @Override
            public void run() {
                ctx.getSounds().playSound("reward_earned0", 1f, getX(), getY());
            }
        })));
    }

    public void removeButton() {
        // Touch is disabled first so the button takes no further input while it disappears.
        setTouchable(Touchable.disabled);
        getAnimState().setAnimation(TRACK_GENERAL, "disappear", false);
        getAnimState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // The actor is removed only when the animation fires its disappeared event. Each
                // call adds another listener to the animation state.
                if (event.getData().getName().equals("disappeared")) {
                    remove();
                }
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The skeleton is drawn first so that the counter text lands on top of it.
        super.draw(batch, parentAlpha);

        if (counterVisible) {
            // Bone world coordinates already include the skeleton (actor) position.
            // Text is centered on the bone: a 40-wide layout starts 20 to the left of it.
            float countX = counterBone.getWorldX();
            float countY = counterBone.getWorldY();

            // The batch color is reset so the text is not tinted by a color left on the batch.
            batch.setColor(Color.WHITE);
            // BitmapFont draws from the top of the text, so adding half the height centers the
            // text vertically on the bone too.
            font.draw(batch, counterGlyphLayout, countX - counterGlyphLayout.width * 0.5f, countY + counterGlyphLayout.height * 0.5f);
        }
    }
}
