package com.soldatix.common.scene2d.spine;

/**
 * A {@link BBAttachHandler} that shows the pressed state of its bounding box: pressed on touch
 * down and when the pointer comes back over the box, released when it leaves the box or lifts.
 * Subclasses override {@link #visualizePress()} and {@link #visualizeRelease()} to show it.
 */
public abstract class VisualBBHandler implements BBAttachHandler {

    private boolean pressed;

    public VisualBBHandler() {
    }

    @Override
    public void onTouchDown(float x, float y) {
        press();
    }

    @Override
    public void onTouchUp(float x, float y, boolean isOverEventActor) {
        release();
    }

    @Override
    public void onEnter(float x, float y) {
        press();
    }

    @Override
    public void onExit(float x, float y) {
        release();
    }

    private void press() {
        if (!pressed) {
            pressed = true;
            visualizePress();
        }
    }

    /**
     * A touch that already left the box was released on exit, so lifting it does not release again.
     */
    private void release() {
        if (pressed) {
            pressed = false;
            visualizeRelease();
        }
    }

    protected void visualizePress() {
    }

    protected void visualizeRelease() {
    }
}
