/*
 * Shows the current game environment on creation. When random environments are enabled, it also
 * swaps the environment for a randomly picked one after every 60 to 75 seconds of active time. The
 * timer only advances while active, which game screen lifecycle events switch on when the
 * in-transition ends and off when the out-transition begins. After each swap the next change is
 * scheduled with a fresh random delay.
 */
package com.soldatix.petool.gamescreen.logic;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.environment.EnvironmentManager;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;
import com.soldatix.petool.logic.GameLogic;

public class GameEnvironmentAdministrator implements TimeUpListener, EventHandler {

    private final Timer timer = new Timer();
    private final GameContext ctx;
    private final EnvironmentManager environmentManager;

    private EnvironmentData currentEnvironment;

    /**
     * False until IN_TRANSITION_END arrives, so no time counts during the screen's entry
     * transition.
     */
    private boolean active;

    public GameEnvironmentAdministrator(GameContext ctx) {
        this.ctx = ctx;
        this.environmentManager = ctx.getEnvironmentManager();

        init();

        if (GameLogic.inst().isRandomEnvironment()) {
            // Without random environments the timer is never started, and the first environment
            // stays for the whole game.
            scheduleEnvironmentChange();
        }

        ctx.getEvents().addHandler(this, GameScreenLifecycleEvent.class);
    }

    private void init() {
        currentEnvironment = GameLogic.inst().getEnvironment();
        environmentManager.showEnvironment(currentEnvironment);
    }

    @Override
    public void handle(EventInfo event) {
        if (event instanceof GameScreenLifecycleEvent) {
            onGameScreenLifecycleEvent((GameScreenLifecycleEvent) event);
        }
    }

    private void onGameScreenLifecycleEvent(GameScreenLifecycleEvent event) {
        switch (event.getType()) {
            case IN_TRANSITION_END:
                active = true;
                break;
            case OUT_TRANSITION_BEGIN:
                active = false;
                break;
            default:
                break;
        }
    }

    private void scheduleEnvironmentChange() {
        // A fresh delay between 60 and 75 seconds is drawn each time, for example 68.3.
        timer.start(MathUtils.random(60f, 75f), this);
    }

    public void update(float delta) {
        if (active) {
            timer.update(delta);
        }
    }

    @Override
    public void onTimeUp() {
        EnvironmentData newEnvironment = GameLogic.inst().getRandomEnvironment(currentEnvironment);
        // Compared by reference: if the random pick is the same object, nothing is shown again,
        // but a new change is still scheduled.
        if (newEnvironment != currentEnvironment) {
            currentEnvironment = newEnvironment;
            environmentManager.showEnvironment(currentEnvironment);
        }

        scheduleEnvironmentChange();
    }

    public void dispose() {
        // The constructor registers this handler, so dispose must be called to remove it before
        // the object is discarded.
        ctx.getEvents().removeHandler(this);
    }
}
