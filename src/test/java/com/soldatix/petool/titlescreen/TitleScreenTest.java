/*
 * Drives the title screen of the shared app through input events. The tests cover its scene and
 * unseen counter, and navigation to the game, collection and settings screens. They also cover the
 * about, pro and rate-us dialogs, the upgrade path and the debug keys F4, F5, Q, F11, E, W, F7, F8
 * and F9. @Before waits at the title, so each test starts there. Tests that change game data,
 * preferences or the language snapshot them first and restore them in finally. The helper button
 * finds buttons by atlas region name, checking both the up drawable and an ImageButton's image,
 * and touchAt sends mouse moves or taps at stage coordinates.
 */
package com.soldatix.petool.titlescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.scene2d.FadeWidget;
import com.soldatix.common.scene2d.ParticlesActor;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.common.scene2d.AboutMsg;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.RateUsMsg;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.data.json.GameDataJson;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.loadscreen.LoadScreen;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.logic.RateUsSuggestionHelper;
import com.soldatix.petool.settingsscreen.SettingsScreen;
import com.soldatix.petool.stuffscreen.StuffScreen;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.transitionstack.transitions.InstantTransition;
import org.junit.Before;
import org.junit.Test;

import static com.soldatix.petool.GameHarness.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/** Title screen, its dialogs, the purchase path and the debug keys. Each test starts and ends at the title. */
public class TitleScreenTest {

    /**
     * 86,400,000 ms, used to backdate the last suggestion time.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void atTitle() {
        app();
        waitForScreen(TitleScreen.class);
        sleep(1f);
    }

    @Test
    public void titleShowsItsSceneAndTheUnseenCounter() {
        final Stage stage = stage();
        // The logo region name carries the appearance's resource suffix.
        final String suffix = app().getParams().appearance.resourceSuffix;
        // Expects at least two skeletons and exactly one each of clouds, particles and ground,
        // plus the logo image.
        assertTrue(onGame(() -> findAll(stage.getRoot(), SkeletonActor.class).size >= 2  // sun, mascot
                && findAll(stage.getRoot(), CloudGroup.class).size == 1
                && findAll(stage.getRoot(), ParticlesActor.class).size == 1
                && findAll(stage.getRoot(), GroundWidget.class).size == 1
                && hasImage(stage.getRoot(), "logo" + suffix)));
        final ToyData toy = onGame(() -> app().getGameData().getToys().first());
        final boolean unseen = toy.isUnseen();
        try {
            // Forcing the first toy unseen makes the count non-zero; after restoring it, the check
            // runs again for whatever the count is then, possibly 0.
            onGame(() -> toy.setUnseen(true));
            rebuildAndAssertCounter();
        } finally {
            onGame(() -> toy.setUnseen(unseen));
        }
        rebuildAndAssertCounter();
    }

    /** F9 rebuilds the title, whose counter shows the unseen amount, or hides when it is 0. */
    private static void rebuildAndAssertCounter() {
        // Kept to tell when F9 has replaced the title: the wait ends at a title whose stage
        // differs from this one.
        final Stage old = stage();
        key(Input.Keys.F9);
        waitUntil(5, () -> app().getCurrentScreen() instanceof TitleScreen && stageOf(app().getCurrentScreen()) != old);
        sleep(1f);
        final Stage stage = stage();
        final int unseen = onGame(() -> GameLogic.inst().getUnseenStuffAmount());
        assertTrue(onGame(() -> {
            ButtonCounter counter = findAll(stage.getRoot(), ButtonCounter.class).first();
            Label number = findAll(counter, Label.class).first();
            // The counter must be visible exactly when the amount is above 0, and its first label
            // must then show it; for example, 3 unseen items show "3".
            return counter.isVisible() == (unseen > 0) && (unseen == 0 || number.getText().toString().equals("" + unseen));
        }));
    }

    @Test
    public void playCollectionAndSettingsOpenTheirScreensAndComeBack() {
        tap(findText(stage(), "title_screen_play"));
        waitForScreen(GameScreen.class);
        // The game screen is closed directly, so the way it is left is not under test here.
        onGame(() -> App.inst().closeCurrentScreen(new InstantTransition()));
        waitForScreen(TitleScreen.class);
        sleep(1f);
        tap(findText(stage(), "title_screen_stuff"));
        waitForScreen(StuffScreen.class);
        sleep(1f);
        key(Input.Keys.ESCAPE);
        waitForScreen(TitleScreen.class);
        sleep(1f);
        tap(button(stage().getRoot(), "ic_settings"));
        waitForScreen(SettingsScreen.class);
        sleep(1f);
        key(Input.Keys.ESCAPE);
        waitForScreen(TitleScreen.class);
    }

    @Test
    public void aboutClosesByItsButtonATapOutsideAndEscape() {
        final Stage stage = stage();
        // Pass 0 uses the close button, pass 1 a tap at stage point (10,10) outside the dialog,
        // and pass 2 Escape; each waits until the dialog has left the stage.
        for (int way = 0; way < 3; way++) {
            tap(button(stage.getRoot(), "ic_about"));
            sleep(0.5f);
            AboutMsg about = onGame(() -> findAll(stage.getRoot(), AboutMsg.class).first());
            if (way == 0) tap(button(about, "btn_msg_close_up"));
            if (way == 1) touchAt(stage, 10, 10, true);
            if (way == 2) key(Input.Keys.ESCAPE);
            waitUntil(2, () -> about.getStage() == null);
        }
        assertTrue(app().getCurrentScreen() instanceof TitleScreen);
    }

    @Test
    public void upgradeEndsUnpaidWithTheSuspendReleasedAndTheDialogOpen() {
        // Skipped when the app is already pro.
        assumeFalse(app().getGameData().isProVersion());
        final Stage stage = stage();
        // The offer rests mostly off the left edge; hovering slides it in, as the mouse does.
        touchAt(stage, 40, 40, false);
        sleep(0.5f);
        tap(button(stage.getRoot(), "btn_unlock_pro_up"));
        sleep(0.5f);
        final ProVersionMsg msg = onGame(() -> findAll(stage.getRoot(), ProVersionMsg.class).first());
        // Tapping upgrade must pause the app at once. The test then waits up to 5 for the pause to
        // be released and expects the app still unpaid and the dialog still on the stage.
        tap(findText(stage, "pro_dialog_upgrade_button"));
        assertTrue(onGame(() -> App.inst().getPauseManager().isPaused()));
        waitUntil(5, () -> !App.inst().getPauseManager().isPaused());
        sleep(0.5f);
        assertFalse(app().getGameData().isProVersion());
        assertNotNull(msg.getStage());
        // The close button is found by the actor name "CloseButton".
        tap(onGame(() -> (Actor) msg.findActor("CloseButton")));
        waitUntil(2, () -> msg.getStage() == null);
    }

    @Test
    public void rateUsIsSuggestedAtFiveUnlockedThenEveryFiveDaysUntilAccepted() {
        final Preferences prefs = onGame(() -> Gdx.app.getPreferences("prefs.xml"));
        final GameData data = app().getGameData();
        final GameDataJson state = onGame(() -> GameDataJson.from(data));
        // Null records that the key was absent, so the finally block leaves it absent again.
        final Boolean accepted = onGame(() -> prefs.contains("rate_us_accepted") ? prefs.getBoolean("rate_us_accepted") : null);
        final Long time = onGame(() -> prefs.contains("rate_us_last_suggestion_time") ? prefs.getLong("rate_us_last_suggestion_time") : null);
        // Store openings counted before the test; accepting must add exactly one.
        final int calls = rateUsCalls;
        try {
            onGame(() -> {
                prefs.remove("rate_us_accepted");
                prefs.remove("rate_us_last_suggestion_time");
                // Four unlocked (toys and environments together): not yet.
                int unlocked = 0;
                // Index 0 and 1 stay unlocked and the rest are locked, in both lists, giving four
                // unlocked in all; this needs at least three toys.
                for (ToyData toy : data.getToys()) toy.setLocked(unlocked++ >= 2);
                unlocked = 0;
                for (EnvironmentData env : data.getEnvironments()) env.setLocked(unlocked++ >= 2);
                assertFalse(RateUsSuggestionHelper.isTimeForRateUsSuggestion());
                assertFalse(prefs.contains("rate_us_last_suggestion_time"));
                // A third toy makes five unlocked. The first check is then true and is expected to
                // record the suggestion time, so an immediate second check is false.
                GameLogic.inst().unlockToy(data.getToys().get(2));
                assertTrue(RateUsSuggestionHelper.isTimeForRateUsSuggestion());
                assertFalse(RateUsSuggestionHelper.isTimeForRateUsSuggestion());
                // Four days ago is too soon, while five days and one second ago is due again, so
                // the gap is five days.
                prefs.putLong("rate_us_last_suggestion_time", System.currentTimeMillis() - 4 * DAY);
                assertFalse(RateUsSuggestionHelper.isTimeForRateUsSuggestion());
                prefs.putLong("rate_us_last_suggestion_time", System.currentTimeMillis() - 5 * DAY - 1000);
                assertTrue(RateUsSuggestionHelper.isTimeForRateUsSuggestion());
                // Cleared so that the next arrival at the title shows the suggestion.
                prefs.remove("rate_us_last_suggestion_time");
            });
            // Arriving at the title shows it; the close button closes it without accepting.
            RateUsMsg msg = rateUsOnArrival(true);
            tap(button(msg, "btn_msg_close_up"));
            waitUntil(2, () -> msg.getStage() == null);
            // getBoolean returns false for an absent key, so closing must not have recorded true.
            assertFalse(onGame(() -> prefs.getBoolean("rate_us_accepted")));
            // Backdated six days so the next arrival suggests again.
            onGame(() -> prefs.putLong("rate_us_last_suggestion_time", System.currentTimeMillis() - 6 * DAY));
            // Rate opens the store and records the acceptance: never shown again.
            RateUsMsg again = rateUsOnArrival(true);
            tap(findText(stage(), "rate_us_button_action"));
            waitUntil(2, () -> again.getStage() == null);
            assertEquals(calls + 1, rateUsCalls);
            assertTrue(onGame(() -> prefs.getBoolean("rate_us_accepted")));
            // Even with the time reset to 0, the recorded acceptance must keep it from showing.
            onGame(() -> prefs.putLong("rate_us_last_suggestion_time", 0));
            rateUsOnArrival(false);
        } finally {
            onGame(() -> {
                // Rebuilds the live data from the JSON snapshot, saves it, and writes back the two
                // preference keys as found, flushing them.
                GameLogic.inst().refreshGameData(data, state);
                LocalStateStorage.saveGameData(data);
                prefs.remove("rate_us_accepted");
                prefs.remove("rate_us_last_suggestion_time");
                if (accepted != null) prefs.putBoolean("rate_us_accepted", accepted);
                if (time != null) prefs.putLong("rate_us_last_suggestion_time", time);
                prefs.flush();
            });
        }
    }

    /** Goes to the settings and back to the title; returns the rate-us message shown on arrival. */
    private static RateUsMsg rateUsOnArrival(boolean expected) {
        // The round trip through the settings screen makes the title appear again, and the pause
        // after it gives the suggestion time to show; returns null when none is shown.
        tap(button(stage().getRoot(), "ic_settings"));
        waitForScreen(SettingsScreen.class);
        sleep(1f);
        key(Input.Keys.ESCAPE);
        waitForScreen(TitleScreen.class);
        sleep(1.5f);
        final Stage stage = stage();
        RateUsMsg msg = onGame(() -> findAll(stage.getRoot(), RateUsMsg.class).size == 0 ? null
                : findAll(stage.getRoot(), RateUsMsg.class).first());
        assertEquals(expected, msg != null);
        return msg;
    }

    @Test
    public void debugKeysSuspendOutlineLanguageAndDialogs() {
        final Stage stage = stage();
        // F4 pauses and F5 resumes; Q toggles the stage's debug outlines on and then off.
        key(Input.Keys.F4);
        assertTrue(onGame(() -> App.inst().getPauseManager().isPaused()));
        key(Input.Keys.F5);
        assertFalse(onGame(() -> App.inst().getPauseManager().isPaused()));
        key(Input.Keys.Q);
        assertTrue(onGame(stage::isDebugAll));
        key(Input.Keys.Q);
        assertFalse(onGame(stage::isDebugAll));
        final Language language = onGame(I18N::getCurrentLanguage);
        try {
            // F11 moves to the next language; the original one is reloaded in finally.
            key(Input.Keys.F11);
            assertEquals(Language.getNext(language), onGame(I18N::getCurrentLanguage));
        } finally {
            onGame(() -> I18N.setCurrentLanguageAndLoad(language));
        }
        for (final Class<? extends Group> type : new Class[]{ProVersionMsg.class, RateUsMsg.class}) {
            // E opens the pro message and W the rate-us message; each is closed with Escape.
            key(type == ProVersionMsg.class ? Input.Keys.E : Input.Keys.W);
            sleep(0.3f);
            final Group msg = onGame(() -> findAll(stage.getRoot(), type).first());
            key(Input.Keys.ESCAPE);
            waitUntil(2, () -> msg.getStage() == null);
        }
        assertTrue(app().getCurrentScreen() instanceof TitleScreen);
    }

    @Test
    public void f7MakesProAndUnlocksEverythingSaved() {
        final GameData data = app().getGameData();
        final GameDataJson state = onGame(() -> GameDataJson.from(data));
        try {
            key(Input.Keys.F7);
            // Reads the saved JSON straight from the "gameData" key of the "state.xml"
            // preferences, so the saved state is checked as well as the live one.
            GameDataJson saved = onGame(() -> new com.badlogic.gdx.utils.Json().fromJson(GameDataJson.class,
                    Gdx.app.getPreferences("state.xml").getString("gameData")));
            assertTrue(data.isProVersion() && saved.proVersion);
            assertEquals(data.getToys().size, saved.toys.size);
            // Requires both the saved and the live toy lists to be fully unlocked; only the toy
            // list lengths are compared.
            for (int i = 0; i < saved.toys.size; i++) assertFalse(saved.toys.get(i).locked || data.getToys().get(i).isLocked());
            for (int i = 0; i < saved.environments.size; i++) assertFalse(saved.environments.get(i).locked);
            assertFalse(onGame(() -> App.inst().getPauseManager().isPaused()));
        } finally {
            // Restores the shared app's state and shows it on a fresh title.
            onGame(() -> {
                GameLogic.inst().refreshGameData(data, state);
                LocalStateStorage.saveGameData(data);
                // A fresh title is shown after the restore so later tests start from it.
                App.inst().showScreen(new TitleScreen(), false, new InstantTransition());
            });
        }
    }

    @Test
    public void f8RestartsFromTheLoadScreen() {
        // Kept to tell the restarted title apart from this one.
        final Screen title = app().getCurrentScreen();
        final boolean pro = app().getGameData().isProVersion();
        key(Input.Keys.F8);
        // F8 must switch to the load screen at once; the test then waits up to 30 for a new title
        // and checks that the pro flag survived.
        assertTrue(onGame(() -> app().getCurrentScreen() instanceof LoadScreen));
        waitUntil(30, () -> app().getCurrentScreen() instanceof TitleScreen && app().getCurrentScreen() != title);
        assertEquals(pro, app().getGameData().isProVersion());
    }

    @Test
    public void escapeOnTheTitleFadesOutBlockingInput() {
        final Stage stage = stage();
        // Runs in one frame and removes the fade before it ends, so the game does not close.
        assertTrue(onGame(() -> {
            app().getInput().keyDown(Input.Keys.ESCAPE);
            app().getInput().keyUp(Input.Keys.ESCAPE);
            FadeWidget fade = findAll(stage.getRoot(), FadeWidget.class).first();
            fade.remove();
            // Escape must add a fade that blocks touches and runs one action, while the title
            // stays current.
            return fade.getTouchable() == Touchable.enabled && fade.getActions().size == 1
                    && app().getCurrentScreen() instanceof TitleScreen;
        }));
    }

    /** The button drawn with the atlas region (as its background or its image) under the group. */
    private static Button button(final Group group, final String region) {
        return onGame(() -> {
            for (Button b : findAll(group, Button.class)) {
                if (isRegion(b.getStyle().up, region)) return b;
                if (b instanceof ImageButton && isRegion(((ImageButton) b).getStyle().imageUp, region)) return b;
            }
            throw new AssertionError("no button " + region);
        });
    }

    /**
     * True when any image under the group draws the given region.
     */
    private static boolean hasImage(Group group, String region) {
        for (Image image : findAll(group, Image.class)) if (isRegion(image.getDrawable(), region)) return true;
        return false;
    }

    /** Taps, or only moves the mouse to, a point of the stage. */
    private static void touchAt(final Stage stage, final float x, final float y, final boolean tap) {
        onGame(() -> {
            Vector2 pos = stage.stageToScreenCoordinates(new Vector2(x, y));
            app().getInput().mouseMoved((int) pos.x, (int) pos.y);
            if (tap) app().getInput().touchDown((int) pos.x, (int) pos.y, 0, 0);
            if (tap) app().getInput().touchUp((int) pos.x, (int) pos.y, 0, 0);
        });
    }
}
