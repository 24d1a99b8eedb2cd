/*
 * Chick toy with one-shot jump and inflate animations on track 0. Its AnimationState listener
 * passes the "sound-inflate" and "sound-scream" events, and the completion of "jump" and
 * "inflate", to an optional EventListener. Callers use this to play sounds and to react when each
 * animation ends.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class ChickToy extends BaseToy {

    private EventListener eventListener;

    public ChickToy(AssetManager assets) {
        super(assets, "chick");

        getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (eventListener != null) {
                    if (event.getData().getName().equals("sound-inflate")) {
                        eventListener.onInflateSound();
                    } else if (event.getData().getName().equals("sound-scream")) {
                        eventListener.onScreamSound();
                    }
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (eventListener != null) {
                    // The name comes from the entry now current on the completed entry's track.
                    // Completions of any other animation are ignored.
                    String animName = getAnimState().getCurrent(entry.getTrackIndex()).getAnimation().getName();
                    switch (animName) {
                        case "jump":
                            eventListener.onJumpAnimFinished();
                            break;
                        case "inflate":
                            eventListener.onInflateAnimFinished();
                    }
                }
            }
        });
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Plays once, so its completion fires a single onJumpAnimFinished.
     */
    public void animateJump() {
        getAnimState().setAnimation(0, "jump", false);
    }

    public void animateInflate() {
        getAnimState().setAnimation(0, "inflate", false);
    }

    /**
     * All four callbacks are invoked only while a listener is set.
     */
    public interface EventListener {

        void onJumpAnimFinished();
        void onInflateAnimFinished();
        void onInflateSound();
        void onScreamSound();
    }
}
