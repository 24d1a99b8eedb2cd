/*
 * Builds the in-game overlay. A menu button sits top-right and opens the pause menu on long press.
 * A reward button appears bottom-right once rewards arrive. A goal indicator sits top-left and
 * stays hidden until made visible elsewhere, and a hint bubble sits near the bottom. While
 * attached to a stage, the group listens for reward and hint events and routes them to the reward
 * button and the hint bubble. On first launch it also adds the help popup and records in
 * preferences that it was shown.
 */
package com.soldatix.petool.gamescreen.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.petool.App;
import com.soldatix.petool.common.reward.Reward;
import com.soldatix.petool.common.scene2d.LongPressListener;
import com.soldatix.petool.gamescreen.GameContext;
import com.soldatix.petool.gamescreen.events.PostHelpHintEvent;
import com.soldatix.petool.gamescreen.events.RewardReceivedEvent;
import com.soldatix.petool.rewardscreen.RewardScreen;
import com.soldatix.petool.rewardscreen.RewardTransition;
import com.soldatix.petool.screenmanager.PullTransition;

public class HudGroup extends WidgetGroup implements EventHandler {

    private static final String PREF_KEY_GAME_HELP_SHOWN = "game_help_shown";

    private final GameContext ctx;
    private final AssetManager assets;

    private final Container<RewardBoxButton> rewardButtonContainer;
    private final GoalIndicator goalIndicator;
    private final HelpHint helpHint;

    public HudGroup(final GameContext ctx) {
        this.assets = ctx.getAssets();
        this.ctx = ctx;

        TextureAtlas atlas = assets.get("atlases/screen_game.atlas", TextureAtlas.class);

        setFillParent(true);
        // childrenOnly lets touches on empty HUD areas pass through to the game, while the buttons
        // still receive input.
        setTouchable(Touchable.childrenOnly);

        // Menu button
        PauseButton btnMenu = new PauseButton(atlas);
        btnMenu.addListener(new LongPressListener(btnMenu) {
            @Override
            public void longPress() {
                showPauseMenu();
            }
        });
        // Short taps do not open the menu. Four quick taps post a hint about using long presses
        // instead.
        btnMenu.addListener(new LongClickHintNotification());

        // Each element gets its own full-size container so it can be aligned to its own corner or
        // edge with its own padding.
        Container container = new Container<Actor>(btnMenu);
        container.setFillParent(true);
        container.align(Align.topRight);
        container.pad(32f);
        addActor(container);

        // Reward popups button.
        rewardButtonContainer = new Container<>();
        rewardButtonContainer.setFillParent(true);
        rewardButtonContainer.align(Align.bottomRight);
        rewardButtonContainer.pad(32f);
        addActor(rewardButtonContainer);

        // Goal indicator
        goalIndicator = new GoalIndicator(assets);
        // The indicator is hidden here; callers reach it through getGoalIndicator to show and
        // update it.
        goalIndicator.setVisible(false);
        Container containerGoal = new Container<Actor>(goalIndicator);
        containerGoal.setFillParent(true);
        containerGoal.align(Align.topLeft);
        containerGoal.padLeft(48f).padTop(42f);
        addActor(containerGoal);

        // Help hint box
        helpHint = new HelpHint(assets);
        Container containerHelpHint = new Container<Actor>(helpHint);
        containerHelpHint.setFillParent(true);
        containerHelpHint.align(Align.bottom);
        containerHelpHint.padBottom(128f);
        addActor(containerHelpHint);

        // Help popup for the first run
        Preferences prefs = Gdx.app.getPreferences(App.PREF_DEFAULT);
        if (!prefs.getBoolean(PREF_KEY_GAME_HELP_SHOWN)) {
            // The flag is written and flushed before the popup is added, so the popup appears at
            // most once, even if the game closes while it is open.
            prefs.putBoolean(PREF_KEY_GAME_HELP_SHOWN, true).flush();
            addActor(new HelpMsg(ctx));
        }
    }

    public GoalIndicator getGoalIndicator() {
        return goalIndicator;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            // Event registration follows stage membership: handlers are added when the group is
            // attached and removed when it is detached, so a detached HUD stops reacting to
            // events.
            ctx.getEvents().addHandler(this, RewardReceivedEvent.class, PostHelpHintEvent.class);
        } else {
            ctx.getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo event) {
        // Only the two event classes registered above are expected here; any other event is
        // ignored.
        if (event instanceof RewardReceivedEvent) {
            int rewardsAmount = ((RewardReceivedEvent) event).getTotalRewardsAmount();
            showRewardButton(rewardsAmount);
        } else if (event instanceof PostHelpHintEvent) {
            String message = ((PostHelpHintEvent) event).getMessage();
            helpHint.postMessage(message);
        }
    }

    public void showPauseMenu() {
        // A new pause menu is created on every long press and added on top of the HUD.
        PauseMenuMsg pauseMenu = new PauseMenuMsg(ctx);
        pauseMenu.setListener(new PauseMenuMsg.Listener() {
            @Override
            public void onExitToMenuClicked() {
                App.inst().closeCurrentScreen(new PullTransition.In());
            }
        });
        addActor(pauseMenu);
    }

    private void showRewardButton(int amount) {
        // An existing button is reused, so repeated rewards only update its accent instead of
        // adding more buttons.
        RewardBoxButton btnReward = rewardButtonContainer.getActor();
        if (btnReward == null) {
            btnReward = new RewardBoxButton(ctx);
            btnReward.visualizeAccent(amount);
            btnReward.addListener(new LongPressListener(btnReward) {
                @Override
                public void longPress() {
                    // The button is removed first, so the next reward event builds a fresh one.
                    rewardButtonContainer.setActor(null);

                    // The pending list is copied before rewardsShown is called, so the reward
                    // screen keeps its own array whatever that call does to the pending rewards.
                    Array<Reward> rewards = new Array<>(ctx.getPendingRewardsManager().getPendingRewards());
                    ctx.getPendingRewardsManager().rewardsShown();
                    App.inst().showScreen(new RewardScreen(rewards), true, new RewardTransition.In());
                }
            });
            btnReward.addListener(new LongClickHintNotification());
            rewardButtonContainer.setActor(btnReward);
        }

        btnReward.visualizeAccent(amount);
    }

}
