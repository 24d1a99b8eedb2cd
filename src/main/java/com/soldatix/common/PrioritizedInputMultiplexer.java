package com.soldatix.common;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Hands each input event to its processors from the highest priority down, until one handles it.
 * Processors of equal priority are asked in the order they were added. Processors may be added or
 * removed while an event is handled. Touch events of pointers at or past the pointer cap are
 * dropped.
 */
public class PrioritizedInputMultiplexer implements InputProcessor {

    private final SnapshotArray<InputProcessor> processors = new SnapshotArray<InputProcessor>(InputProcessor.class);
    /** Priority of each processor, at the same index. */
    private final IntArray priorities = new IntArray();
    private int maxPointers = 20;

    public void setMaxPointers(int maxPointers) {
        this.maxPointers = maxPointers;
    }

    /** Higher priorities are asked first. Adding a processor again moves it to the new priority. */
    public void addProcessor(InputProcessor processor, int priority) {
        removeProcessor(processor);
        int index = 0;
        while (index < priorities.size && priorities.get(index) >= priority) {
            index++;
        }
        processors.insert(index, processor);
        priorities.insert(index, priority);
    }

    public void removeProcessor(InputProcessor processor) {
        int index = processors.indexOf(processor, true);
        if (index != -1) {
            processors.removeIndex(index);
            priorities.removeIndex(index);
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        return dispatch(p -> p.keyDown(keycode));
    }

    @Override
    public boolean keyUp(int keycode) {
        return dispatch(p -> p.keyUp(keycode));
    }

    @Override
    public boolean keyTyped(char character) {
        return dispatch(p -> p.keyTyped(character));
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return pointer < maxPointers && dispatch(p -> p.touchDown(screenX, screenY, pointer, button));
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return pointer < maxPointers && dispatch(p -> p.touchUp(screenX, screenY, pointer, button));
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return pointer < maxPointers && dispatch(p -> p.touchDragged(screenX, screenY, pointer));
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return dispatch(p -> p.mouseMoved(screenX, screenY));
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return dispatch(p -> p.scrolled(amountX, amountY));
    }

    private boolean dispatch(Event event) {
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++) {
                if (event.sendTo(items[i])) return true;
            }
        } finally {
            processors.end();
        }
        return false;
    }

    private interface Event {
        boolean sendTo(InputProcessor processor);
    }
}
