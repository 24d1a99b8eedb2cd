/*
 * Butterfly toy that loops "fly" when moving. It forwards each "wing_flap" animation event to an
 * optional listener, letting callers play a sound for each flap.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class ButterflyToy extends BaseToy {

    private SoundEventListener soundEventListener;

    public ButterflyToy(AssetManager assets) {
        super(assets, "butterfly");

        getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // The listener is read each time an event fires, so it can be set or cleared at
                // any time; while it is null, flaps are ignored.
                if (event.getData().getName().equals("wing_flap") && soundEventListener != null) {
                    soundEventListener.onWingFlap();
                }
            }
        });
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "fly", true);
    }

    public void setSoundEventListener(SoundEventListener soundEventListener) {
        this.soundEventListener = soundEventListener;
    }

    public interface SoundEventListener {
        void onWingFlap();
    }
}
