/*
 * Runs two ordered tests against the shared app. They make it the pro version and unlock
 * everything, and the class records beforehand the state these tests change and writes it back
 * afterwards. Class setup snapshots the pro flag and each toy's and environment's locked and
 * unseen flags into parallel arrays, toys first and then environments. It also stores the game
 * help flag as shown. Test a uses an unlocked toy's preview to check that a reported pro purchase
 * removes every pro marker, then plays that toy. Test b relies on the pro flag that a left and
 * runs after it only because of the name-ascending order; it unlocks all from the settings.
 * Teardown restores and saves the snapshot and returns to the title.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.soldatix.petool.App;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.scene2d.UnlockAllStuffMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.settingsscreen.SettingsScreen;
import com.soldatix.petool.titlescreen.TitleScreen;
import com.soldatix.screenmanager.transitionstack.transitions.InstantTransition;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.concurrent.Callable;

import static com.soldatix.petool.GameHarness.*;
import static com.soldatix.petool.settingsscreen.SettingsScreenTest.withImage;
import static com.soldatix.petool.stuffscreen.StuffScreenTest.*;
import static org.junit.Assert.*;

/**
 * The one test class that makes the shared game pro (through the billing stand-in's test purchase).
 * It puts back the pro flag, locks and unseen flags it found, so other classes see the game as before.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProVersionTest {

    /**
     * Pro flag as the class found it; putBack calls the setter only when the tests changed it.
     */
    private static boolean wasPro;
    /**
     * One slot per toy and then one per environment, in the order getToys and getEnvironments
     * return them. The restore loops and the check in test b walk them with a single running
     * index, so that order must hold: with 3 toys and 2 environments, index 3 is the first
     * environment.
     */
    private static boolean[] locked, unseen;

    @BeforeClass
    public static void remember() {
        app();
        waitForScreen(TitleScreen.class);
        onGame(new Runnable() {
            @Override
            public void run() {
                GameData data = App.inst().getGameData();
                wasPro = data.isProVersion();
                // Sized from both collections together, matching the two loops below that share
                // the counter i.
                locked = new boolean[data.getToys().size + data.getEnvironments().size];
                unseen = new boolean[locked.length];
                int i = 0;
                for (ToyData toy : data.getToys()) { locked[i] = toy.isLocked(); unseen[i++] = toy.isUnseen(); }
                for (EnvironmentData env : data.getEnvironments()) { locked[i] = env.isLocked(); unseen[i++] = env.isUnseen(); }
                // Written and flushed before any test opens the game screen.
                Gdx.app.getPreferences("prefs.xml").putBoolean("game_help_shown", true).flush();
            }
        });
    }

    @AfterClass
    public static void putBack() {
        onGame(new Runnable() {
            @Override
            public void run() {
                GameData data = App.inst().getGameData();
                // Calls the setter only when the value differs from the one recorded in remember.
                if (data.isProVersion() != wasPro) data.setProVersion(wasPro);
                int i = 0;
                // The counter carries on from the toy loop into the environment loop, which
                // mirrors how remember filled the arrays.
                for (ToyData toy : data.getToys()) { toy.setLocked(locked[i]); toy.setUnseen(unseen[i++]); }
                for (EnvironmentData env : data.getEnvironments()) { env.setLocked(locked[i]); env.setUnseen(unseen[i++]); }
                // Saved after the reset so the stored copy matches the restored live data that
                // later classes reload.
                LocalStateStorage.saveGameData(data);
                // Closes one screen only when the app is not already at the title.
                if (!(App.inst().getCurrentScreen() instanceof TitleScreen)) App.inst().closeCurrentScreen(new InstantTransition());
            }
        });
        waitForScreen(TitleScreen.class);
        // With everything unlocked the title suggests rating the game once; close it.
        sleep(1f);
        closeDialogs();
    }

    @Test
    public void a_previewsFollowThePurchaseAndPlayStartsTraining() throws Exception {
        openStuff();
        ToyPreviewButton unlocked = null;
        for (ToyPreviewButton button : all(ToyPreviewButton.class)) {
            // Keeps the first button, in stage order, whose toy is not locked; the test needs at
            // least one unlocked toy.
            if (unlocked == null && !((ToyData) field(ToyPreviewButton.class, "toyData").get(button)).isLocked()) unlocked = button;
        }
        final ToyData toy = (ToyData) field(ToyPreviewButton.class, "toyData").get(unlocked);
        tap(unlocked);
        final ToyPreviewMsg msg = single(ToyPreviewMsg.class);
        // Before the purchase, the open preview shows a pro badge exactly when the app was not pro
        // as the class began.
        assertEquals(!wasPro, msg.findActor(WidgetUtils.TAG_PRO_BADGE_CONTAINER) != null);

        onGame(new Runnable() {
            @Override
            public void run() {
                // After this returns, the assertions below expect the flag set and the already
                // open preview and both tables updated, without reopening anything.
                purchases.reportPurchase("proversion");
            }
        });
        assertTrue(App.inst().getGameData().isProVersion());
        assertNull(msg.findActor(WidgetUtils.TAG_PRO_BADGE_CONTAINER));
        for (ToyPreviewButton button : all(ToyPreviewButton.class)) {
            // The indicator field is declared on PreviewButton, so both button kinds are read
            // through that class.
            assertNull(field(PreviewButton.class, "proIndicator").get(button));
        }
        for (EnvironmentPreviewButton button : all(EnvironmentPreviewButton.class)) {
            assertNull(field(PreviewButton.class, "proIndicator").get(button));
        }

        // With pro, play in the still open preview starts the game instead of offering the pro
        // version.
        tap(findText(stage(), "stuff_screen_play_with_toy"));
        waitForScreen(GameScreen.class);
        GameMode mode = (GameMode) field(GameScreen.class, "gameMode").get(app().getCurrentScreen());
        // The mode is read by reflection from the screen's private field; training mode with the
        // previewed toy's type is expected.
        assertEquals(GameMode.Mode.TRAINING, mode.mode);
        assertEquals(toy.getType(), mode.getTrainingType());
        sleep(1.2f);
        onGame(new Runnable() {
            @Override
            public void run() {
                // Returns to the title directly, since test b starts from there.
                App.inst().closeCurrentScreen(new InstantTransition());
            }
        });
        waitForScreen(TitleScreen.class);
    }

    @Test
    public void b_unlockAllUnlocksAndSavesEverything() {
        // Holds only after test a has run in the same class.
        assertTrue(App.inst().getGameData().isProVersion());
        sleep(0.8f);
        tap(withImage(ImageButton.class, "ic_settings"));
        waitForScreen(SettingsScreen.class);
        sleep(0.8f);
        // With pro, the settings screen shows no pro badge anywhere.
        assertNull(stage().getRoot().findActor(WidgetUtils.TAG_PRO_BADGE_CONTAINER));
        tap(findText(stage(), "settings_screen_unlock_all"));
        single(UnlockAllStuffMsg.class);
        tap(findText(stage(), "unlock_all_stuff_confirm_button"));
        waitForNo(UnlockAllStuffMsg.class);
        assertTrue(onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A fresh GameData with the pro flag set like the live one is filled from storage,
                // so the saved state is checked alongside the live data.
                GameData stored = new GameData();
                stored.setProVersion(true);
                LocalStateStorage.refreshGameData(stored);
                int i = 0;
                boolean ok = true;
                for (GameData data : new GameData[]{App.inst().getGameData(), stored}) {
                    // Reset for each of the two GameData so both are compared with the same
                    // snapshot.
                    i = 0;
                    // Every item must be unlocked, and any item that was locked when the class
                    // began must now also be unseen. An item unlocked from the start only has to
                    // stay unlocked.
                    for (ToyData toy : data.getToys()) ok &= !toy.isLocked() && (!locked[i++] || toy.isUnseen());
                    for (EnvironmentData env : data.getEnvironments()) ok &= !env.isLocked() && (!locked[i++] || env.isUnseen());
                }
                return ok;
            }
        }));
        // Escape leaves the settings for the title.
        key(Input.Keys.ESCAPE);
        waitForScreen(TitleScreen.class);
    }
}
