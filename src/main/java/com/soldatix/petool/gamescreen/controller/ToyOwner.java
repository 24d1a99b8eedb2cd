package com.soldatix.petool.gamescreen.controller;

import com.soldatix.petool.gamescreen.behavior.ToyBehavior;

/**
 * Owns toy behaviours and is told when one is done and must be removed.
 */
public interface ToyOwner {

    void onRemove(ToyBehavior behavior);
}
