package com.soldatix.petool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.petool.common.scene2d.BasicStageScreen;
import com.soldatix.petool.desktop.DesktopPurchaseManager;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.screenmanager.Screen;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs one real App in an Lwjgl3Application window (under Xvfb in CI), shared by all game tests,
 * and runs test code on its render thread.
 */
public final class GameHarness {

    public static final TestPurchaseManager purchases = new TestPurchaseManager();
    public static int rateUsCalls;

    private static App app;

    public static synchronized App app() {
        if (app == null) start();
        return app;
    }

    private static void start() {
        final AppParams params = new AppParams();
        params.debug = true;
        params.skipLoadAnimation = true;
        params.language = Language.EN;
        params.purchaseManager = purchases;
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(800, 540);
        try {
            File prefs = Files.createTempDirectory("prefs").toFile();
            config.setPreferencesConfig(prefs.getAbsolutePath(), com.badlogic.gdx.Files.FileType.Absolute);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        final App game = new App(params, new ActionResolver() {
            @Override
            public void handleRateUs() {
                rateUsCalls++;
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                new Lwjgl3Application(game, config);
            }
        }, "game");
        thread.setDaemon(true);
        thread.start();
        app = game;
        waitUntil(60, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getCurrentScreen() != null && game.getGameData() != null
                        && game.getCurrentScreen().getClass().getSimpleName().equals("TitleScreen");
            }
        });
        // Once tests have unlocked five items, the title would suggest rating the game on every
        // later arrival and that dialog would take the next taps; the rate-us test clears this.
        onGame(new Runnable() {
            @Override
            public void run() {
                Gdx.app.getPreferences("prefs.xml").putBoolean("rate_us_accepted", true).flush();
            }
        });
    }

    /** Runs the task on the render thread and returns its result. */
    public static <T> T onGame(final Callable<T> task) {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(task.call());
                } catch (Throwable t) {
                    error.set(t);
                }
                done.countDown();
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("render thread did not answer");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        if (error.get() != null) throw new AssertionError(error.get());
        return result.get();
    }

    public static void onGame(final Runnable task) {
        onGame(new Callable<Object>() {
            @Override
            public Object call() {
                task.run();
                return null;
            }
        });
    }

    /** Polls the condition on the render thread until it holds. */
    public static void waitUntil(float seconds, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && Boolean.TRUE.equals(onGame(condition))) return;
            sleep(0.1f);
        }
        throw new AssertionError("condition not met in " + seconds + " s");
    }

    public static void waitForScreen(final Class<? extends Screen> type) {
        waitUntil(20, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(app.getCurrentScreen());
            }
        });
    }

    public static void sleep(float seconds) {
        try {
            Thread.sleep((long) (seconds * 1000));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Taps the actor's centre through the app's input, as a user's click does. */
    public static void tap(final Actor actor) {
        onGame(new Runnable() {
            @Override
            public void run() {
                Vector2 pos = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
                actor.getStage().stageToScreenCoordinates(pos);
                InputProcessor input = app.getInput();
                input.touchDown((int) pos.x, (int) pos.y, 0, 0);
                input.touchUp((int) pos.x, (int) pos.y, 0, 0);
            }
        });
    }

    public static void key(final int keycode) {
        onGame(new Runnable() {
            @Override
            public void run() {
                app.getInput().keyDown(keycode);
                app.getInput().keyUp(keycode);
            }
        });
    }

    /** The stage of the current screen. */
    public static Stage stage() {
        return onGame(new Callable<Stage>() {
            @Override
            public Stage call() {
                return stageOf(app.getCurrentScreen());
            }
        });
    }

    /** The screen's stage (call on the render thread). */
    public static Stage stageOf(Screen screen) {
        if (screen instanceof GameScreen) return ((GameScreen) screen).getStage();
        try {
            java.lang.reflect.Field field = BasicStageScreen.class.getDeclaredField("stage");
            field.setAccessible(true);
            return (Stage) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Whether the drawable shows the atlas region of that name. */
    public static boolean isRegion(Drawable drawable, String region) {
        return drawable instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion
                && region.equals(((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name);
    }

    /** The first text button or label showing the text of the i18n key, anywhere on the stage. */
    public static Actor findText(Stage stage, String i18nKey) {
        return findText(stage.getRoot(), I18N.get(i18nKey));
    }

    private static Actor findText(Group group, String text) {
        for (Actor child : group.getChildren()) {
            if (child instanceof TextButton && text.contentEquals(((TextButton) child).getText())) return child;
            if (child instanceof Label && text.contentEquals(((Label) child).getText())) return child;
            if (child instanceof Group) {
                Actor found = findText((Group) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every actor of the type under the group, depth first in drawing order (call on the render thread). */
    public static <T> com.badlogic.gdx.utils.Array<T> findAll(Group group, Class<T> type) {
        com.badlogic.gdx.utils.Array<T> found = new com.badlogic.gdx.utils.Array<>();
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Group) found.addAll(findAll((Group) child, type));
        }
        return found;
    }

    /**
     * Dismisses every dialog on the current screen (e.g. a rate-us suggestion) and waits until
     * they are gone. Unlike Escape, this can never reach the title's back action, which ends the
     * app.
     */
    public static void closeDialogs() {
        final Stage stage = stage();
        onGame(new Runnable() {
            @Override
            public void run() {
                for (ModalHolder holder : findAll(stage.getRoot(), ModalHolder.class)) holder.dismiss();
            }
        });
        waitUntil(10, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findAll(stage.getRoot(), ModalHolder.class).size == 0;
            }
        });
    }

    /** The billing stand-in; a test may make it report a purchase. */
    public static class TestPurchaseManager extends DesktopPurchaseManager {
        public void reportPurchase(final String identifier) {
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            transaction.setPurchaseTime(new java.util.Date());
            observer.handlePurchase(transaction);
        }
    }
}
