/*
 * Keeps the live list of toy behaviors. It creates toy actors with their behaviors and forwards
 * frame updates, touch-downs and the battleground size to each of them. When a behavior calls
 * onRemove, it drops that behavior and tells the listener a toy was caught. It subscribes to
 * BattleGroupResizedEvent in the constructor and unsubscribes in dispose. The last known size is
 * cached so that toys created later are sized straight away.
 */
package com.soldatix.petool.gamescreen.controller;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.common.toys.BaseToy;
import com.soldatix.petool.common.toys.ToyFactory;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.BattleGroup;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.behavior.BehaviorFactory;
import com.soldatix.petool.gamescreen.behavior.ToyBehavior;
import com.soldatix.petool.gamescreen.events.BattleGroupResizedEvent;

public class ToysController implements ToyOwner, EventHandler {

    // Injections
    private final GameContext ctx;
    private final BattleGroup battleGroup;

    private final InputListener inputHandler;

    // Properties
    private final Array<ToyBehavior> toys = new Array<ToyBehavior>();
    /**
     * -1 means no resize event has arrived yet; createToy skips sizing until both values are
     * positive.
     */
    private float battlegroundWidth = -1, battlegroundHeight = -1;
    private Listener listener;

    // Temps
    private final Vector2 tmp = new Vector2();

    public ToysController(GameContext ctx, BattleGroup battleGroup) {
        this.ctx = ctx;
        this.battleGroup = battleGroup;
        inputHandler = new ControllerInputHandler();

        App.inst().getEventManager().addHandler(this, BattleGroupResizedEvent.class);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public InputListener getInputHandler() {
        return inputHandler;
    }

    public void createToy(ToyType type) {
        BaseToy toy = ToyFactory.create(type);
        battleGroup.addActor(toy);
        // The behavior gets this controller as its owner, which is how it later reaches onRemove.
        ToyBehavior toyBehavior = BehaviorFactory.create(ctx, toy, type, this);

        toys.add(toyBehavior);

        // Toys created before the first resize event get their size when initToys runs on that
        // event.
        if (battlegroundWidth > 0 && battlegroundHeight > 0) {
            toyBehavior.onResize(battlegroundWidth, battlegroundHeight);
        }
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof BattleGroupResizedEvent) {
            onResize((BattleGroupResizedEvent) event);
        }
    }

    private void onResize(BattleGroupResizedEvent event) {
        battlegroundWidth = event.getWidth();
        battlegroundHeight = event.getHeight();

        initToys();
    }

    private void initToys() {
        for (ToyBehavior toy : toys) {
            toy.onResize(battlegroundWidth, battlegroundHeight);
        }
    }

    /**
     * Every toy receives the touch even after one has handled it, because |= does not
     * short-circuit. The result is true if any toy handled it, and the input listener returns that
     * value from touchDown.
     */
    private boolean onTouchDown(float x, float y) {
        boolean processed = false;
        for (int i = 0; i < toys.size; i++) {
            processed |= toys.get(i).onTouchDown(x, y);
        }

        return processed;
    }

    public void update(float delta) {
        for (int i = 0; i < toys.size; i++) {
            toys.get(i).update(delta);
        }
    }

    @Override
    public void onRemove(ToyBehavior behavior) {
        // The behavior leaves the list before the listener is told, so the count of live toys is
        // already updated when onToyCaught runs.
        toys.removeValue(behavior, true);
        if (listener != null) {
            listener.onToyCaught(behavior.getType());
        }
    }

    public void dispose() {
        App.inst().getEventManager().removeHandler(this);

        for (ToyBehavior toy : toys) {
            toy.dispose();
        }
    }

    /**
     * Returns the live list itself, so callers that modify it change what this controller updates
     * and touches.
     */
    public Array<ToyBehavior> getToys() {
        return toys;
    }

    /**
     * Registered on the battle group, so scene2d delivers x and y in that group's local
     * coordinates.
     */
    private class ControllerInputHandler extends InputListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return onTouchDown(x, y);
        }
    }

    public interface Listener {
        void onToyCaught(ToyType toyType);
    }

}
