/*
 * Single-method callback interface; implementers supply what onTimeUp does.
 */
package com.soldatix.common.timer;

public interface TimeUpListener {
    void onTimeUp();
}
