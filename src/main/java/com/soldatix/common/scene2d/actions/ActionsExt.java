/*
 * Static helpers that build scene2d actions and return them ready to run. Most helpers take the
 * action from the libGDX action pools through Actions.action, then set its target, event manager
 * and event, or delta.
 */
package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;

public class ActionsExt {

    /**
     * Sets the target on any action and returns the same instance, so the call can be nested
     * inside other builders.
     */
    public static Action target(Actor target, Action action) {
        action.setTarget(target);
        return action;
    }

    public static Action unfocus() {
        return Actions.action(UnfocusAction.class);
    }

    public static Action unfocus(Actor target) {
        final UnfocusAction action = Actions.action(UnfocusAction.class);
        action.setTarget(target);
        return action;
    }

    public static PostAction post(Action action) {
        return PostAction.create(1, action);
    }

    public static PostAction post(int skipFrames, Action action) {
        return PostAction.create(skipFrames, action);
    }

    /**
     * The action comes from a pool, and its reset frees a poolable event, so the event passed here
     * should not be reused once the action completes.
     */
    public static DispatchEventAction dispatchEvent(EventManager eventManager, EventInfo event) {
        final DispatchEventAction action = Actions.action(DispatchEventAction.class);
        action.setEventManager(eventManager);
        action.setEvent(event);
        return action;
    }

    public static ActAction act(float delta) {
        final ActAction action = Actions.action(ActAction.class);
        action.setDelta(delta);
        return action;
    }

}
