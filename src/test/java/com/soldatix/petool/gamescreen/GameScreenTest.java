/*
 * Drives the game screen end to end through the shared harness. Each test starts the app, waits
 * for the title screen and opens a game, either by tapping play or through GameScreens.open, and
 * calls close in a finally block so the next test starts from the title. Reads and changes of game
 * state run inside onGame, which the helpers mark as the render thread, while waits and sleeps run
 * on the test thread. The first test follows catches into the goal indicator, one unlocked reward,
 * the saved state and the pending rewards. The second covers pause by long press and by Escape,
 * the lifecycle events they post, and exit to the title.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Json;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.petool.App;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.data.json.EnvironmentDataJson;
import com.soldatix.petool.data.json.GameDataJson;
import com.soldatix.petool.data.json.ToyDataJson;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;
import com.soldatix.petool.gamescreen.hud.GoalIndicator;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.soldatix.petool.GameHarness.app;
import static com.soldatix.petool.GameHarness.findText;
import static com.soldatix.petool.GameHarness.key;
import static com.soldatix.petool.GameHarness.onGame;
import static com.soldatix.petool.GameHarness.sleep;
import static com.soldatix.petool.GameHarness.stage;
import static com.soldatix.petool.GameHarness.tap;
import static com.soldatix.petool.GameHarness.waitForScreen;
import static com.soldatix.petool.GameHarness.waitUntil;
import static com.soldatix.petool.gamescreen.GameScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

public class GameScreenTest {

    @Test
    public void playSpawnsToysATapCatchesAndTheTenthCatchUnlocksOneReward() {
        app();
        waitForScreen(TitleScreen.class);
        onGame(() -> {
            // Clearing the flag makes this game count as a first game, so the help shows;
            // GameScreens.open sets the same flag to true to skip it.
            Gdx.app.getPreferences("prefs.xml").putBoolean("game_help_shown", false).flush();
        });
        tap(findText(stage(), "title_screen_play"));
        waitForScreen(GameScreen.class);
        final GameScreen game = (GameScreen) app().getCurrentScreen();
        try {
            // The first game shows the help, which holds the pause until dismissed.
            onGame(() -> {
                assertTrue(game.getPauseManager().isPaused());
                ((ModalHolder) find(game.getHud(), "HelpMsg")).dismiss();
            });
            final GoalIndicator goal = game.getHud().getGoalIndicator();
            // A null type accepts any toy; the wait ends only when exactly one toy stands more
            // than 250 units from every edge, so the later tap lands on it rather than on a HUD
            // button.
            waitForToyInside(game, null);
            // With the goal indicator hidden the test is skipped, not failed, since there is
            // nothing left to unlock.
            assumeTrue("locked rewards remain", goal.isVisible());
            // Counts locked toys plus locked environments, so one unlock of either kind lowers it
            // by exactly one.
            final int lockedBefore = onGame(() -> locked(App.inst().getGameData()));
            tap(toyActor(game));
            onGame(() -> {
                assertEquals(0, controller(game).getToys().size);
                assertEquals("1/10", label(goal));
                // One real catch gave 1/10, and eight direct calls make 1 + 8 = 9, so the next tap
                // is the tenth catch.
                for (int i = 0; i < 8; i++) game.getBattleGroup().getController().onToyCaught(ToyType.BALL);
                assertEquals("9/10", label(goal));
            });
            waitForToyInside(game, null);
            tap(toyActor(game));
            onGame(() -> {
                // The tenth catch is checked in memory, in the stored JSON, in the pending
                // rewards, by the box button and by the indicator starting over at 0/10.
                assertEquals(lockedBefore - 1, locked(App.inst().getGameData()));
                String saved = Gdx.app.getPreferences("state.xml").getString("gameData");
                // Parsing the raw preference string checks what was written to storage, not only
                // the in-memory data.
                assertEquals(lockedBefore - 1, locked(new Json().fromJson(GameDataJson.class, saved)));
                assertEquals(1, game.getPendingRewardsManager().getPendingRewards().size);
                assertNotNull(find(game.getHud(), "RewardBoxButton"));
                assertEquals("0/10", label(goal));
            });
        } finally {
            close();
        }
    }

    @Test
    public void holdingPauseStopsTheToysUntilContinueAndExitReturnsToTheTitle() {
        app();
        waitForScreen(TitleScreen.class);
        final GameScreen game = open(GameMode.training(ToyType.MICE));
        final List<GameScreenLifecycleEvent.Type> events = new ArrayList<>();
        // Records the type of every lifecycle event; it is added on the render thread and removed
        // in finally, so it does not keep collecting after this test.
        final EventHandler recorder = event -> events.add(((GameScreenLifecycleEvent) event).getType());
        onGame(() -> {
            App.inst().getEventManager().addHandler(recorder, GameScreenLifecycleEvent.class);
        });
        try {
            waitForToyInside(game, ToyType.MICE);
            // The vignette fades in to half opacity.
            final Actor vignette = onGame(() -> game.getEnvironmentManager().getBottomGroup().getChildren().get(1));
            waitUntil(5, () -> !vignette.hasActions());
            assertEquals(0x80 / 255f, onGame(() -> vignette.getColor().a), 0.01f);
            // A fourth finger re-shows the environment: the new one fades in over the old one.
            onGame(() -> {
                for (int pointer = 0; pointer < 4; pointer++) App.inst().getInput().touchDown(5, 5, pointer, 0);
                for (int pointer = 0; pointer < 4; pointer++) App.inst().getInput().touchUp(5, 5, pointer, 0);
                // The count is read right after the touches, while the new environment is still
                // fading in over the old one.
                assertEquals(4, game.getEnvironmentManager().getBottomGroup().getChildren().size);
            });
            Actor pauseButton = onGame(() -> find(game.getHud(), "PauseButton"));
            // Quick taps only hint at the long press.
            for (int i = 0; i < 4; i++) tap(pauseButton);
            assertNotNull(onGame(() -> findText(game.getStage(), "hint_use_game_buttons")));
            // Four quick taps show the hint and leave the game running.
            assertFalse(onGame(() -> game.getPauseManager().isPaused()));

            press(pauseButton, 1.3f);
            assertTrue(onGame(() -> game.getPauseManager().isPaused()));
            // The latest recorded event must be PAUSE, which shows the hold went through the
            // lifecycle events.
            assertEquals(GameScreenLifecycleEvent.Type.PAUSE, events.get(events.size() - 1));
            final float x = onGame(() -> toyX(game));
            sleep(0.5f);
            // A delta of zero requires the toy not to move at all during half a second of pause.
            assertEquals(x, onGame(() -> toyX(game)), 0f);

            sleep(0.7f);
            tap(findText(game.getStage(), "game_screen_menu_continue"));
            // Resuming is shown both by the flag and by the toy leaving the x it held while
            // paused.
            waitUntil(5, () -> !game.getPauseManager().isPaused() && toyX(game) != x);
            assertEquals(GameScreenLifecycleEvent.Type.RESUME, events.get(events.size() - 1));

            // Escape pauses as well, opening the same menu whose exit text is tapped next.
            key(Input.Keys.ESCAPE);
            assertTrue(onGame(() -> game.getPauseManager().isPaused()));
            sleep(0.7f);
            tap(findText(game.getStage(), "game_screen_menu_exit"));
            // Exit lands on the title, so the close in finally returns at once.
            waitForScreen(TitleScreen.class);
        } finally {
            onGame(() -> {
                App.inst().getEventManager().removeHandler(recorder);
            });
            close();
        }
    }

    /** Render thread. */
    private static float toyX(GameScreen game) {
        // Expects at least one toy, since it reads the first.
        return controller(game).getToys().first().getPos().x;
    }

    private static String label(GoalIndicator goal) {
        // Child 1 of the indicator is the label holding the count as caught/goal, such as "9/10".
        return ((Label) goal.getChildren().get(1)).getText().toString();
    }

    private static int locked(GameData data) {
        int n = 0;
        // Toys and environments are counted alike; the JSON overload below counts the same way so
        // the in-memory and stored data can be compared.
        for (ToyData toy : data.getToys()) if (toy.isLocked()) n++;
        for (EnvironmentData env : data.getEnvironments()) if (env.isLocked()) n++;
        return n;
    }

    private static int locked(GameDataJson data) {
        int n = 0;
        // Reads the public fields of the stored form; it counts the same two lists as the overload
        // above.
        for (ToyDataJson toy : data.toys) if (toy.locked) n++;
        for (EnvironmentDataJson env : data.environments) if (env.locked) n++;
        return n;
    }
}
