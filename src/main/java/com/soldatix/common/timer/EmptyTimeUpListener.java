/*
 * A single shared TimeUpListener whose onTimeUp does nothing, reached through inst.
 */
package com.soldatix.common.timer;

public class EmptyTimeUpListener implements TimeUpListener {
    public static final EmptyTimeUpListener inst = new EmptyTimeUpListener();

    private EmptyTimeUpListener() {}

    @Override
    public void onTimeUp() {
        // Empty implementation.
    }
}
