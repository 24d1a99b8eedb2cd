package com.soldatix.common.scene2d.spine;

import com.esotericsoftware.spine.AnimationState;

/**
 * Extention of {@link VisualBBHandler} which  plays the particular animations
 * for {@link VisualBBHandler#visualizePress()} and {@link VisualBBHandler#visualizeRelease()} methods.
 */
public abstract class AnimPressBBHandler extends VisualBBHandler {
    private final String downAnimation;
    private final String upAnimation;

    private final AnimationState animState;
    private final int track;

    /**
     * @param animState animation state to apply animations to.
     * @param track track number of the {@code animState} to apply animations onto.
     * @param downAnimation animation name to play for "Down" state.
     * @param upAnimation animation name to play for "Up" state.
     */
    public AnimPressBBHandler(AnimationState animState, int track, String downAnimation, String upAnimation) {
        this.downAnimation = downAnimation;
        this.upAnimation = upAnimation;
        this.animState = animState;
        this.track = track;
    }

    @Override
    protected void visualizePress() {
        super.visualizePress();
        // Clearing the track first makes the new animation replace the current one instead of
        // mixing from it.
        animState.clearTrack(track);
        // Played once, not looped.
        animState.setAnimation(track, downAnimation, false);
    }

    @Override
    protected void visualizeRelease() {
        super.visualizeRelease();
        // Same clear-then-set order as for press, so release never mixes from the down animation.
        animState.clearTrack(track);
        animState.setAnimation(track, upAnimation, false);
    }
}
