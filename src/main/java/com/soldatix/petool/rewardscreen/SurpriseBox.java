/*
 * Shows a Spine-animated surprise box that plays an appear animation, then idles while a glow
 * loops on a separate track. Touch stays off until the skeleton fires its "box_appeared" event. A
 * click handler counts rapid taps, switching the box between shivering and standing still. When
 * enough taps land in time it plays the break animation and detaches itself. The later
 * "box_broken" skeleton event is forwarded to the registered BreakListener. The tap timer advances
 * only through act, so the box must be on a stage that is acting.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.App;
import com.soldatix.petool.common.spine.AnimSoundListener;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

class SurpriseBox extends SkeletonActor {
    /**
     * The glow runs on its own track so that replacing the animation on the general track
     * (shivering, break) never stops the looping glow.
     */
    public static final int TRACK_GENERAL = 0;
    public static final int TRACK_GLOW = 1;

    /**
     * Owns the tap-counting state; it is attached as a listener in the constructor and removed
     * once the break sequence completes.
     */
    private final BreakClickHandler breakClickHandler;
    private BreakListener breakListener;

    public SurpriseBox(AssetManager assets) {
        super(assets.get("skeletons/surprise_box.json", SkeletonData.class), 0.3f);

        getAnimState().setAnimation(TRACK_GLOW, "glowing", true);
        // "appear" plays once, and "standing_still" is queued behind it with zero delay, so the
        // idle loop starts as soon as the appear animation finishes.
        getAnimState().setAnimation(TRACK_GENERAL, "appear", false);
        getAnimState().addAnimation(TRACK_GENERAL, "standing_still", true, 0);
        getAnimState().addListener(new AnimEventListener());

        // Removing the handler after completion means taps during or after the break animation can
        // no longer restart the shivering sequence.
        breakClickHandler = new BreakClickHandler(getAnimState(), new BreakClickHandler.Listener() {
            @Override
            public void onBreakSequenceComplete() {
                // Make box ignore further click events
                SurpriseBox.this.removeListener(SurpriseBox.this.breakClickHandler);
            }
        });
        addListener(breakClickHandler);

        // AnimEventListener turns touch back on when the "box_appeared" event fires.
        setTouchable(Touchable.disabled); // Will be enabled when box is appeared
        getAnimState().addListener(new AnimSoundListener(App.inst().getSoundManager()));
    }

    public void setBreakListener(BreakListener breakListener) {
        this.breakListener = breakListener;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The click timer has no other source of time, so the tap-sequence cutoff only counts down
        // while this actor is acting.
        breakClickHandler.update(delta);
    }

    private void onBoxVisualBroken() {
        if (breakListener != null) {
            breakListener.onBoxBroken();
        }
    }

    /**
     * A tap with the timer idle starts a sequence: the box shivers, the counter goes to 0 and the
     * timer starts. Each later tap while the timer runs adds one and restarts the timer, so taps
     * must follow each other within SEQUENCE_CUTOFF seconds. Example: tap 1 sets the counter to 0,
     * taps 2 to 10 raise it to 9, and tap 11 reaches 10 and breaks the box. That makes 11 quick
     * taps in all.
     */
    private static class BreakClickHandler extends ClickListener implements TimeUpListener {
        public static final int CLICKS_TO_BREAK = 10;
        public static final float SEQUENCE_CUTOFF = 0.5f;

        public interface Listener {
            void onBreakSequenceComplete();
        }

        private final AnimationState animationState;
        private final Listener listener;
        private final Timer clickTimer;

        private int clickSequenceCounter = 0;

        public BreakClickHandler(AnimationState animationState, Listener listener) {
            this.animationState = animationState;
            this.listener = listener;

            clickTimer = new Timer();
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (clickTimer.isRunning()) {
                clickSequenceCounter++;
                if (clickSequenceCounter < CLICKS_TO_BREAK) {
                    clickTimer.restart();
                } else {
                    // You won!)
                    clickTimer.reset();
                    onClickSequenceComplete();
                }
            } else {
                // Sequence started
                animationState.setAnimation(TRACK_GENERAL, "shivering", true);
                // The counter is reset here, not on the earlier taps, so a new sequence always
                // starts from zero even after a timeout.
                clickTimer.start(SEQUENCE_CUTOFF, this);
                clickSequenceCounter = 0;
            }

            // Every tap plays a kick sound, including the starting and breaking ones. The sound
            // name ends in 0, 1 or 2, since the int overload of random includes both bounds, and
            // its volume is random between 0.1 and 0.4.
            App.inst().getSoundManager().playSound("surprise_box_kick" + MathUtils.random(0, 2), MathUtils.random(0.1f, 0.4f));
        }

        @Override
        public void onTimeUp() {
            // Sequence has been begun, but wasn't complete in time
            clickTimer.reset();
            // Returns the box from shivering to the idle loop, so the next tap begins a fresh
            // sequence.
            animationState.setAnimation(TRACK_GENERAL, "standing_still", true);
            clickSequenceCounter = 0;
        }

        public void update(float delta) {
            clickTimer.update(delta);
        }

        private void onClickSequenceComplete() {
            // "break" plays once and is followed by the looping "after_break". The box_broken
            // notification comes later, from the skeleton's own event, not from this call.
            animationState.setAnimation(TRACK_GENERAL, "break", false);
            animationState.addAnimation(TRACK_GENERAL, "after_break", true, 0);

            // Notify listener
            listener.onBreakSequenceComplete();
        }
    }

    private class AnimEventListener extends AnimationState.AnimationStateAdapter {
        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            // Event names other than these two are ignored.
            switch (event.getData().getName()) {
                case "box_appeared":
                    setTouchable(Touchable.enabled);
                    break;
                case "box_broken":
                    onBoxVisualBroken();
                    break;
            }
        }
    }

    public interface BreakListener {
        void onBoxBroken();
    }
}
