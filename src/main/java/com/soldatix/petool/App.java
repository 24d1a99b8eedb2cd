/*
 * Root application object. As a transition-stack screen manager, it builds shared services in
 * stages and exposes them through a static instance and getters. The constructor makes the input
 * multiplexer, event manager and pause manager. create() publishes the instance, installs input,
 * loads colours, settings, translations and purchase handling, then shows a LoadScreen that calls
 * back into onLoadComplete. That callback receives the loaded AssetManager and builds the overlay,
 * sound, music and game data before moving to the title screen, so the getters for those return
 * null until loading has finished. In debug mode, function keys reload translations, restart the
 * screen or the game, and unlock content.
 */
package com.soldatix.petool;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.AppColors;
import com.soldatix.common.PauseManager;
import com.soldatix.common.PrioritizedInputMultiplexer;
import com.soldatix.common.eventmanager.EventManager;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.i18n.I18NBundleManager;
import com.soldatix.petool.common.ScreenRecreator;
import com.soldatix.petool.common.events.GlobalSuspendEvent;
import com.soldatix.petool.common.events.ResizeEvent;
import com.soldatix.petool.common.soundmanager.MusicManager;
import com.soldatix.petool.common.soundmanager.SoundManager;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.SettingsInitializer;
import com.soldatix.petool.data.SettingsModel;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.loadscreen.LoadScreen;
import com.soldatix.petool.loadscreen.PostLoadTransition;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.logic.SuccessfulPurchaseRestoreHandler;
import com.soldatix.petool.overlayscene.OverlayScene;
import com.soldatix.petool.purchases.PurchaseController;
import com.soldatix.petool.titlescreen.TitleScreen;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.transitionstack.TransitionScreen;
import com.soldatix.screenmanager.transitionstack.TransitionStackScreenManager;
import com.soldatix.screenmanager.transitionstack.transitions.SlideTransition;

public class App extends TransitionStackScreenManager implements LoadScreen.Listener {

    private static final String TAG = App.class.getSimpleName();

    public static final String PREF_DEFAULT = "prefs.xml";
    private static final String APP_COLORS_PATH = "data/colors.txt";

    // Common infrastructure
    private static App instance;

    /**
     * Throws until create() has run at least once; constructing an App does not set the instance.
     */
    public static App inst() {
        if (instance == null) {
            throw new NullPointerException("Not yet, BITCH!");
        }
        return instance;
    }

    // Non-singletons
    private final ActionResolver actionResolver;
    private final AppParams params;
    private final PrioritizedInputMultiplexer inputMultiplexer;
    private final EventManager eventManager;
    private final PauseManager pauseManager;

    /**
     * Set in create() or onLoadComplete, so these remain null between construction and the end of
     * loading.
     */
    private AssetManager assets;
    private SettingsModel settings;
    private SoundManager soundManager;
    private MusicManager musicManager;
    private I18NBundleManager internationalization;
    private PurchaseController purchaseController;

    private GameData gameData;

    private OverlayScene overlayScene;

    /**
     * params is required and checked; actionResolver is stored as given, without a check.
     */
    public App(AppParams params, ActionResolver actionResolver) {
        if (params == null) throw new NullPointerException("params required");

        this.actionResolver = actionResolver;
        this.params = params;

        inputMultiplexer = new PrioritizedInputMultiplexer();
        inputMultiplexer.setMaxPointers(Integer.MAX_VALUE);
        // The global handler gets the largest priority value; the debug handler, added only in
        // debug mode, gets a value just above Integer.MIN_VALUE.
        inputMultiplexer.addProcessor(new GlobalInputHandler(), Integer.MAX_VALUE);
        if (params.debug) {
            inputMultiplexer.addProcessor(new GlobalDebugInputHandler(), Integer.MIN_VALUE + 1);
        }

        eventManager = new EventManager();
        pauseManager = new PauseManager();
    }

    @Override
    public void create() {
        super.create();

        // Set after super.create(), so on first launch nothing reached from super.create() can use
        // inst() yet.
        instance = this;

        Gdx.app.setLogLevel(params.debug ? Application.LOG_DEBUG : Application.LOG_INFO);
        if (params.debug) {
            Gdx.app.log(TAG, "Game runs in debug mode");
        }

        // Makes the back key reach the input processors instead of being handled by the system.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setInputProcessor(inputMultiplexer);

        AppColors.registerColors(APP_COLORS_PATH);
        // Settings must exist before configureInternationalization, which reads the language from
        // them.
        settings = SettingsInitializer.create(params);
        internationalization = new I18NBundleManager();
        configureInternationalization();
        purchaseController = new PurchaseController(params.purchaseManager);
        // One handler object serves both successful purchases and successful restores.
        SuccessfulPurchaseRestoreHandler successfulPurchaseRestoreHandler = new SuccessfulPurchaseRestoreHandler();
        purchaseController.setSuccessfulPurchaseListener(successfulPurchaseRestoreHandler);
        purchaseController.setSuccessfulRestoreListener(successfulPurchaseRestoreHandler);

        // Passing this as the LoadScreen listener is what leads to onLoadComplete once assets are
        // loaded.
        showScreen(new LoadScreen(params, this));
    }

    private void configureInternationalization() {
        String folder = "i18n/";
        internationalization.addResourcePath(folder + "common");
        internationalization.addResourcePath(folder + "toys");
        internationalization.addResourcePath(folder + "environments");

        // The three resource paths are registered before this call, so loading the language can
        // use all of them.
        I18N.setCurrentLanguageAndLoad(settings.getLanguage());
    }

    @Override
    public void onLoadComplete(AssetManager assets) {
        this.assets = assets;
        overlayScene = new OverlayScene(assets);
        // Earlier resize calls skipped the overlay because it was null, so it is sized here to the
        // current window.
        overlayScene.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        soundManager = new SoundManager(assets);
        musicManager = new MusicManager(assets, settings);

        // GameData starts new, is handed to GameLogic together with the purchase controller, and
        // is then passed to LocalStateStorage.refreshGameData.
        gameData = new GameData();
        GameLogic.init(gameData, purchaseController);
        LocalStateStorage.refreshGameData(gameData);

        showScreen(new TitleScreen().playSlideAnimationOnShow(), false, new PostLoadTransition());
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // Listeners get the event after the screen manager has handled the resize.
        ResizeEvent.dispatch(width, height);

        if (overlayScene != null) {
            overlayScene.resize(width, height);
        }
    }

    @Override
    public void render(float delta) {
        // Limit maximum delta to 30 fps.
        delta = Math.min(delta, 0.033333335f);
        // Only the screens get the value returned by the pause manager.
        float deltaAffected = pauseManager.affect(delta);

        super.render(deltaAffected);

        // Music and overlay use the unpaused delta.
        if (musicManager != null)  musicManager.update(delta);
        if (overlayScene != null)  overlayScene.render(delta);
    }

    @Override
    public void dispose() {
        // Nulled after disposal so that render and resize skip it until a new load creates it
        // again, for example after restartGame.
        if (overlayScene != null)  overlayScene.dispose();
        overlayScene = null;
        super.dispose();
    }

    public AppParams getParams() {
        return params;
    }

    public ActionResolver getActionResolver() {
        return actionResolver;
    }

    public PrioritizedInputMultiplexer getInput() {
        return inputMultiplexer;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public PauseManager getPauseManager() {
        return pauseManager;
    }

    public AssetManager getAssets() {
        return assets;
    }

    public SettingsModel getSettings() {
        return settings;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public I18NBundleManager getInternationalization() {
        return internationalization;
    }

    public GameData getGameData() {
        return gameData;
    }

    /**
     * Overrides nothing, so it inherits InputAdapter's methods, which return false for every
     * event.
     */
    private class GlobalInputHandler extends InputAdapter {
    }

    private class GlobalDebugInputHandler extends InputAdapter {
        @Override
        public boolean keyDown(int keycode) {
            // Listed keys report handled; any other key goes to InputAdapter, which returns false,
            // so it passes on to other processors.
            boolean handled = true;

            switch (keycode) {
                case Input.Keys.F10: {
                    Gdx.app.log(TAG, "Reloading localization files");
                    I18N.setCurrentLanguageAndLoad(I18N.getCurrentLanguage());
                    break;
                }
                case Input.Keys.F11: {
                    Gdx.app.log(TAG, "Switching language to the next one");
                    I18N.switchToNextLanguage();
                    break;
                }
                case Input.Keys.F9: {
                    Gdx.app.log(TAG, "Restarting current screen");
                    restartCurrentScreen();
                    break;
                }
                case Input.Keys.F8: {
                    Gdx.app.log(TAG, "Restarting the game");
                    restartGame();
                    break;
                }
                case Input.Keys.F7: {
                    Gdx.app.log(TAG, "Unlocking all stuff!");

                    if (!gameData.isProVersion()) {
                        gameData.setProVersion(true);
                    }

                    // Iterates over a copy, so the loop is unaffected if unlocking changes the
                    // original array.
                    for (ToyData toyData : new Array<ToyData>(gameData.getToys())) {
                        if (toyData.isLocked()) {
                            GameLogic.inst().unlockToy(toyData);
                        }
                    }
                    for (EnvironmentData envData : new Array<EnvironmentData>(gameData.getEnvironments())) {
                        if (envData.isLocked()) {
                            GameLogic.inst().unlockEnvironment(envData);
                        }
                    }

                    // Sends the same release event that F5 sends.
                    GlobalSuspendEvent.dispatchRelease();
                    break;
                }
                case Input.Keys.F4: {
                    // F4 holds and F5 releases the global suspend, for testing by hand.
                    GlobalSuspendEvent.dispatchHold();
                    break;
                }
                case Input.Keys.F5: {
                    GlobalSuspendEvent.dispatchRelease();
                    break;
                }
                default:
                    handled = super.keyDown(keycode);
                    break;
            }

            return handled;
        }
    }

    /**
     * Music and pauses are reset first, then dispose() and create() rerun the whole setup,
     * including a new LoadScreen. The constructor-built multiplexer, event manager and pause
     * manager are kept and reused.
     */
    private void restartGame() {
        if (musicManager != null) musicManager.reset();
        pauseManager.releaseAll();

        dispose();
        create();
    }

    private void restartCurrentScreen() {
        Screen screen = getCurrentScreen();
        // Only screens that implement ScreenRecreator can rebuild themselves; any other screen is
        // logged as an error and stays as it is.
        if (screen instanceof ScreenRecreator) {
            TransitionScreen newScreen = ((ScreenRecreator) screen).recreate();
            showScreen(newScreen, false, new SlideTransition());
        } else {
            Gdx.app.error(TAG, screen.getClass().getSimpleName() + " doesn't support restart feature.");
        }
    }
}
