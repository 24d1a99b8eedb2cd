/*
 * Callbacks that SkeletonActor forwards for touches on one registered bounding box.
 */
package com.soldatix.common.scene2d.spine;

public interface BBAttachHandler {

    void onTouchDown(float x, float y);
    void onTouchUp(float x, float y, boolean isOverEventActor);
    void onEnter(float x, float y);
    void onExit(float x, float y);
    boolean isEnabled();

}
