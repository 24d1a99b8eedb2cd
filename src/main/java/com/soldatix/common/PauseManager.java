package com.soldatix.common;

import com.badlogic.gdx.utils.ObjectSet;

/**
 * Pause made of named holds: the game is paused while any hold is active.
 */
public class PauseManager {

    private final ObjectSet<String> holds = new ObjectSet<String>();

    /** @return delta, or 0 while paused. */
    public float affect(float delta) {
        return isPaused() ? 0f : delta;
    }

    /** Holding the same key twice counts once. */
    public void holdPause(String key) {
        holds.add(key);
    }

    public void releasePause(String key) {
        holds.remove(key);
    }

    public void releaseAll() {
        holds.clear();
    }

    public boolean isPaused() {
        return holds.size > 0;
    }
}
