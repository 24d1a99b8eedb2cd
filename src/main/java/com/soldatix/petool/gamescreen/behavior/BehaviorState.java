package com.soldatix.petool.gamescreen.behavior;

/**
 * BaseBehavior moves only forward: INACTIVE, then ACTIVE, then CAUGHT.
 */
public enum BehaviorState {
	/** Initial state, before the first valid resize. */
	INACTIVE,

	/** Initialized; updates and touches are handled. */
	ACTIVE,
	
	/** Toy was caught and to be removed. */
	CAUGHT,
}
