package com.soldatix.common.eventmanager;

/**
 * Marker for anything dispatched through the {@link EventManager}.
 */
public interface EventInfo {
}
