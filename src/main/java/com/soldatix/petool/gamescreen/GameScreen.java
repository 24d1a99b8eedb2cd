/*
 * Builds and runs the game screen: the constructor creates the pause, rewards and environment
 * managers and a stage on its own polygon batch, then stacks environment, battle, effects and HUD
 * actors in draw order, passing itself as GameContext to each part. Each frame it runs the screen
 * logic, clears to black, then acts and draws the stage. Lifecycle and transition callbacks are
 * rebroadcast as GameScreenLifecycleEvent, and the stage receives input only between the end of
 * the in-transition and the start of the out-transition.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.scene2d.ParticleEffectsGroup;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.petool.App;
import com.soldatix.petool.common.BaseScreen;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.reward.ToyReward;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.environment.EnvironmentManager;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;
import com.soldatix.petool.gamescreen.hud.HudGroup;
import com.soldatix.petool.gamescreen.logic.GameScreenLogic;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;

public class GameScreen extends BaseScreen implements ScreenRecreator, GameContext {

    // Context fields
    private boolean screenShown;

    /**
     * Kept so recreate can build a fresh screen with the same mode.
     */
    private final GameMode gameMode;

    private final GamePauseManager pauseManager;
    private final PendingRewardsManager pendingRewardsManager;
    private final EnvironmentManager environmentManager;

    private final PolygonSpriteBatch batch;
    private final StageX stage;
    private final GameSoundManager sounds;

    private final BattleGroup battleGroup;
    private final HudGroup hudGroup;

    private final GameScreenLogic logic;

    public GameScreen(GameMode gameMode) {
        super();

        AssetManager assets = getAssets();

        this.gameMode = gameMode;
        pauseManager = new GamePauseManager(this);
        pendingRewardsManager = new PendingRewardsManager();
        environmentManager = new EnvironmentManager(this);

        batch = new PolygonSpriteBatch();
        // The viewport keeps at least a 1600 by 1080 world visible and extends it to fit the
        // window's aspect ratio.
        stage = new StageX(new ExtendViewport(1600, 1080), batch);
        // This first listener handles the fourth-touch reset and the keyboard shortcuts before the
        // tap-sound listener added below.
        stage.addListener(new InputHandler());
        sounds = new GameSoundManager(App.inst().getSoundManager());

        // Actors are added bottom to top, so later ones draw over earlier ones: environment
        // background, battle, top effects, HUD, then the environment's top layer.
        stage.addActor(environmentManager.getBottomGroup());

        battleGroup = new BattleGroup(this, gameMode);
        stage.addActor(battleGroup);

        ParticleEffectsGroup topEffectsGroup = new ParticleEffectsGroup(assets);
        topEffectsGroup.setName(KEY_TOP_EFFECTS_GROUP);
        stage.addActor(topEffectsGroup);

        hudGroup = new HudGroup(this);
        stage.addActor(hudGroup);

        stage.addActor(environmentManager.getTopGroup());

        // Plays one of game_tap0 to game_tap2 at half volume, positioned by the touch, only for
        // touches no earlier listener handled; returning false leaves the touch unclaimed.
        stage.addListener(new InputHandler() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!event.isHandled()) {
                    sounds.playSound("game_tap" + MathUtils.random(0, 2), 0.5f, x, y);
                }
                return false;
            }
        });

        // Controller init is deferred one second; the action runs only as the stage acts, so it
        // starts after rendering begins.
        stage.addAction(Actions.delay(1f, Actions.run(new Runnable() {
            @Override
            public void run() {
                battleGroup.init();
            }
        })));

        // Created last, after every part the context exposes is in place.
        logic = new GameScreenLogic(this);
    }

    @Override
    public TransitionScreen recreate() {
        return new GameScreen(gameMode);
    }

    @Override
    public void show() {
        super.show();

        // Set before the SHOW event goes out, so handlers already see isScreenShown as true.
        screenShown = true;
        GameScreenLifecycleEvent.dispatch(this, GameScreenLifecycleEvent.Type.SHOW);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera on the world after each resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void render(float delta) {
        // Screen logic updates before the stage acts and uses the raw delta; BattleGroup applies
        // pause scaling itself.
        logic.update(delta);

        //Clear screen
        Gdx.gl20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //Render game
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void hide() {
        super.hide();

        GameScreenLifecycleEvent.dispatch(this, GameScreenLifecycleEvent.Type.HIDE);
    }

    @Override
    public void dispose() {
        // Parts are disposed before the batch and stage; the batch is disposed explicitly because
        // the stage was handed it rather than creating its own.
        super.dispose();
        logic.dispose();
        environmentManager.dispose();
        battleGroup.dispose();
        batch.dispose();
        stage.dispose();
    }

    @Override
    public void onInTransEnd() {
        super.onInTransEnd();
        // Index 0 puts the stage ahead of other processors, and adding it only now keeps input off
        // during the in-transition.
        App.inst().getInput().addProcessor(stage, 0);

        GameScreenLifecycleEvent.dispatch(this, GameScreenLifecycleEvent.Type.IN_TRANSITION_END);
    }

    @Override
    public void onOutTransBegin() {
        // The event goes out before the stage stops receiving input.
        GameScreenLifecycleEvent.dispatch(this, GameScreenLifecycleEvent.Type.OUT_TRANSITION_BEGIN);
        super.onOutTransBegin();
        App.inst().getInput().removeProcessor(stage);
    }

    @Override
    public PendingRewardsManager getPendingRewardsManager() {
        return pendingRewardsManager;
    }

    @Override
    public StageX getStage() {
        return stage;
    }

    @Override
    public Batch getBatch() {
        return batch;
    }

    @Override
    public AssetManager getAssets() {
        // Assets come from the application-wide manager, not a per-screen one.
        return App.inst().getAssets();
    }

    @Override
    public BattleGroup getBattleGroup() {
        return battleGroup;
    }

    @Override
    public EnvironmentManager getEnvironmentManager() {
        return environmentManager;
    }

    @Override
    public HudGroup getHud() {
        return hudGroup;
    }

    @Override
    public GameSoundManager getSounds() {
        return sounds;
    }

    @Override
    public EventManager getEvents() {
        return App.inst().getEventManager();
    }

    @Override
    public GamePauseManager getPauseManager() {
        return pauseManager;
    }

    @Override
    public boolean isScreenShown() {
        return screenShown;
    }

    /**
     * Handles touches and keys on the stage; the tap-sound listener is a subclass, so it inherits
     * this keyDown too.
     */
    private class InputHandler extends InputListener {

        private boolean stageDebugging = false;

        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Fourth simultaneous touch re-shows the current environment
            if (pointer == 3) {
                environmentManager.showEnvironment(GameLogic.inst().getEnvironment());
                // Returning true marks the touch handled, which also suppresses the tap sound.
                return true;
            }

            return super.touchDown(event, x, y, pointer, button);
        }

        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // The tap-sound subclass runs this method too; this check stops a key already handled
            // by the first listener from acting twice, such as toggling debug drawing straight
            // back off.
            if (event.isHandled()) return false;

            // Debug-only keys: E re-shows the environment, Q toggles stage debug drawing, W grants
            // a lizard toy reward.
            if (App.inst().getParams().debug) {

                switch (keycode) {
                    case Input.Keys.E:
                        environmentManager.showEnvironment(GameLogic.inst().getEnvironment());
                        return true;

                    case Input.Keys.Q:
                        stageDebugging = !stageDebugging;
                        stage.setDebugAll(stageDebugging);
                        return true;

                    case Input.Keys.W:
                        pendingRewardsManager.rewardReceived(new ToyReward(App.inst().getGameData().findToy(ToyType.LIZARD)));
                        return true;
                }
            }
            // Back and Escape open the pause menu whether or not debug is on.
            switch (keycode) {
                case Input.Keys.BACK:
                case Input.Keys.ESCAPE:
                    hudGroup.showPauseMenu();
                    return true;
            }

            return super.keyDown(event, keycode);
        }
    }
}
