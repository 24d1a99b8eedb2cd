package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.soldatix.petool.App;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.toys.BaseToy;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.behavior.ToyBehavior;
import com.soldatix.petool.gamescreen.controller.GameController;
import com.soldatix.petool.gamescreen.controller.ToysController;
import com.soldatix.petool.titlescreen.TitleScreen;
import com.soldatix.screenmanager.transitionstack.transitions.InstantTransition;

import java.lang.reflect.Field;

import static com.soldatix.petool.GameHarness.app;
import static com.soldatix.petool.GameHarness.onGame;
import static com.soldatix.petool.GameHarness.sleep;
import static com.soldatix.petool.GameHarness.waitForScreen;
import static com.soldatix.petool.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;

/** Opens and closes game screens over the title screen and reaches the toys for the game tests. */
public final class GameScreens {

    public static GameScreen open(final GameMode mode) {
        onGame(() -> {
            Gdx.app.getPreferences("prefs.xml").putBoolean("game_help_shown", true).flush();
            App.inst().showScreen(new GameScreen(mode), true, new InstantTransition());
        });
        waitForScreen(GameScreen.class);
        return (GameScreen) app().getCurrentScreen();
    }

    /** Closes the screens over the title screen, one a poll. */
    public static void close() {
        waitUntil(20, () -> {
            if (App.inst().getCurrentScreen() instanceof TitleScreen) return true;
            App.inst().closeCurrentScreen(new InstantTransition());
            return false;
        });
    }

    /** The single live toy's actor. */
    public static BaseToy toyActor(final GameScreen game) {
        return onGame(() -> {
            for (Actor actor : game.getBattleGroup().getChildren()) {
                if (actor instanceof BaseToy) return (BaseToy) actor;
            }
            return null;
        });
    }

    /** Waits for one toy of the type to stand well inside the field, clear of the HUD buttons. */
    public static ToyBehavior waitForToyInside(final GameScreen game, final ToyType type) {
        waitUntil(20, () -> {
            if (controller(game).getToys().size != 1) return false;
            ToyBehavior toy = controller(game).getToys().first();
            if (type != null) assertEquals(type, toy.getType());
            float w = game.getBattleGroup().getWidth(), h = game.getBattleGroup().getHeight();
            float x = toy.getPos().x, y = toy.getPos().y;
            return x > 250 && x < w - 250 && y > 250 && y < h - 250;
        });
        return onGame(() -> controller(game).getToys().first());
    }

    /** The toys controller of the screen's game controller (render thread). */
    public static ToysController controller(GameScreen game) {
        try {
            Field field = GameController.class.getDeclaredField("toysController");
            field.setAccessible(true);
            return (ToysController) field.get(game.getBattleGroup().getController());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The first actor under the group whose class has the simple name (render thread). */
    public static Actor find(Group group, String simpleName) {
        for (Actor child : group.getChildren()) {
            if (child.getClass().getSimpleName().equals(simpleName)) return child;
            if (child instanceof Group) {
                Actor found = find((Group) child, simpleName);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A touch down at a point of the stage, held for the given time, then up, through the app's input. */
    public static void touchAt(final GameScreen game, float x, float y, float seconds) {
        final Vector2 pos = onGame(() -> game.getStage().stageToScreenCoordinates(new Vector2(x, y)));
        onGame(() -> {
            App.inst().getInput().touchDown((int) pos.x, (int) pos.y, 0, 0);
        });
        if (seconds > 0) sleep(seconds);
        onGame(() -> {
            App.inst().getInput().touchUp((int) pos.x, (int) pos.y, 0, 0);
        });
    }

    /** Holds a touch on the actor's centre for the given time. */
    public static void press(final Actor actor, float seconds) {
        Vector2 pos = onGame(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        touchAt((GameScreen) app().getCurrentScreen(), pos.x, pos.y, seconds);
    }
}
