/*
 * Single-method callback that is given an EventInfo to handle.
 */
package com.soldatix.common.eventmanager;

public interface EventHandler {
    void handle(EventInfo eventInfo);
}
