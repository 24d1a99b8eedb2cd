/*
 * Crab toy with looping movement animations on track 0 and one-shot claw clicks on tracks 1 and 2,
 * so each claw can click on its own while the crab moves. "claw_click" animation events reach an
 * optional sound listener through an AnimationStateListenerPostWrapper.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.soldatix.common.spine.AnimationStateListenerPostWrapper;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class CrabToy extends BaseToy {

    private SoundEventListener soundEventListener;

    public CrabToy(AssetManager assets) {
        super(assets, "crab");

        getAnimState().addListener(new AnimationStateListenerPostWrapper(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // The listener is checked on each event, so it may be set or cleared at any time.
                if (event.getData().getName().equals("claw_click") && soundEventListener != null) {
                    soundEventListener.onClawClick();
                }
            }
        }));
    }

    public void animateLeftClawClick() {
        // Left and right clicks use separate tracks, so starting one doesn't cut off the other.
        getAnimState().setAnimation(1, "claw_click_left", false);
    }

    public void animateRightClawClick() {
        getAnimState().setAnimation(2, "claw_click_right", false);
    }

    public void animateMoveForward() {
        // Each movement call replaces the previous loop on track 0.
        getAnimState().setAnimation(0, "move_forward", true);
    }

    public void animateMoveBackward() {
        getAnimState().setAnimation(0, "move_backward", true);
    }

    public void animateMoveStrafeLeft() {
        getAnimState().setAnimation(0, "move_strafe_left", true);
    }

    public void animateMoveStrafeRight() {
        getAnimState().setAnimation(0, "move_strafe_right", true);
    }

    public void setSoundEventListener(SoundEventListener soundEventListener) {
        this.soundEventListener = soundEventListener;
    }

    public interface SoundEventListener {
        void onClawClick();
    }
}
