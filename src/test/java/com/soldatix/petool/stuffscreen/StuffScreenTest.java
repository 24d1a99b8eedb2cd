/*
 * Tests the collection screen of toys and environments in the shared app. It also holds static
 * helpers that ProVersionTest imports: openStuff, all, single, waitForNo, field and reveal. Each
 * test enters the screen from the title through openStuff, and the @After method brings the app
 * back to the title with at most one Escape. The tests read the buttons' private fields by
 * reflection (toyData, proIndicator, unseenIndicator, selectedIndicator) and compare what the
 * buttons show with GameData. They check what was saved by loading a fresh GameData through
 * LocalStateStorage. The selected environment is put back in a finally block; unseen flags that a
 * test sets are cleared by showing the screen.
 */
package com.soldatix.petool.stuffscreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.LocalStateStorage;
import com.soldatix.petool.data.ToyData;
import com.soldatix.petool.logic.GameLogic;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static com.soldatix.petool.GameHarness.*;
import static com.soldatix.petool.settingsscreen.SettingsScreenTest.withImage;
import static org.junit.Assert.*;

/** Collection screen, opened from the title's toys button. Leaves the app at the title with the selection it found. */
public class StuffScreenTest {

    /**
     * Waits for the title and closes any dialog before tapping the collection entry, then waits
     * for the new screen and pauses before callers start tapping.
     */
    static void openStuff() {
        app();
        waitForScreen(TitleScreen.class);
        sleep(0.8f);
        closeDialogs(); // a rate-us suggestion others left
        tap(findText(stage(), "title_screen_stuff"));
        waitForScreen(StuffScreen.class);
        sleep(0.8f);
    }

    @After
    public void backToTitle() {
        // One Escape only: a second one could reach the title and end the app.
        if (!(app().getCurrentScreen() instanceof TitleScreen)) {
            // An open dialog is closed first, leaving the single Escape below to the screen
            // itself.
            closeDialogs();
            key(Input.Keys.ESCAPE);
        }
        waitForScreen(TitleScreen.class);
    }

    @Test
    public void tablesShowEveryItemInOrderAndShownItemsStopBeingUnseen() throws Exception {
        final GameData data = app().getGameData();
        onGame(new Runnable() {
            @Override
            public void run() {
                // The second toy and the second environment are forced unseen before the screen
                // opens, so exactly their buttons must show the unseen indicator; this needs at
                // least two of each.
                data.getToys().get(1).setUnseen(true);
                data.getEnvironments().get(1).setUnseen(true);
            }
        });
        openStuff();
        Array<ToyPreviewButton> toys = all(ToyPreviewButton.class);
        Array<EnvironmentPreviewButton> envs = all(EnvironmentPreviewButton.class);
        // The toy table must hold one button per ToyType value, while environments are counted
        // from the data.
        assertEquals(ToyType.values().length, toys.size);
        assertEquals(data.getEnvironments().size, envs.size);
        ToyData previous = null;
        for (ToyPreviewButton button : toys) {
            ToyData toy = (ToyData) field(ToyPreviewButton.class, "toyData").get(button);
            assertNotNull(findText(stage(), toy.getNameKey()));
            // The last argument is true only for the toy marked unseen above.
            assertBadges(button, toy.isLocked(), toy.isPro(), toy == data.getToys().get(1));
            // Buttons must come in strictly ascending order key; the message names both toys when
            // they are out of order.
            if (previous != null) assertTrue(previous + " before " + toy, order(previous) < order(toy));
            previous = toy;
        }
        EnvironmentData previousEnv = null;
        for (EnvironmentPreviewButton button : envs) {
            EnvironmentData env = button.getData();
            assertNotNull(findText(stage(), env.getNameKey()));
            assertBadges(button, env.isLocked(), env.isPro(), env == data.getEnvironments().get(1));
            if (previousEnv != null) assertTrue(order(previousEnv) < order(env));
            previousEnv = env;
        }
        // Once shown, nothing counts as unseen, also after a restart.
        assertEquals(0, GameLogic.inst().getUnseenStuffAmount());
        // Loads a fresh GameData from storage and counts unseen items in the saved copy, which
        // must also be 0.
        assertEquals(0, (int) onGame(new Callable<Integer>() {
            @Override
            public Integer call() {
                GameData stored = new GameData();
                stored.setProVersion(data.isProVersion());
                LocalStateStorage.refreshGameData(stored);
                int unseen = 0;
                for (ToyData toy : stored.getToys()) if (toy.isUnseen()) unseen++;
                for (EnvironmentData env : stored.getEnvironments()) if (env.isUnseen()) unseen++;
                return unseen;
            }
        }));
    }

    /**
     * Sort key: pro items after non-pro ones, then locked after unlocked within each group, then
     * enum ordinal. For example, a locked non-pro toy with ordinal 3 gets 1003, which ranks after
     * every unlocked non-pro toy and before every pro toy (10000 or more), as long as ordinals
     * stay below 1000.
     */
    private static int order(ToyData t) {
        return (t.isPro() ? 10000 : 0) + (t.isLocked() ? 1000 : 0) + t.getType().ordinal();
    }

    /**
     * Same key as for toys, applied to environments.
     */
    private static int order(EnvironmentData e) {
        return (e.isPro() ? 10000 : 0) + (e.isLocked() ? 1000 : 0) + e.getType().ordinal();
    }

    /**
     * Expects the LOCKED style exactly for locked items. The pro indicator must exist only on a
     * locked pro item while the app is not pro, and the unseen indicator only when expected.
     */
    private void assertBadges(PreviewButton button, boolean locked, boolean pro, boolean unseen) throws Exception {
        assertEquals(locked ? PreviewButton.ButtonStyleType.LOCKED : PreviewButton.ButtonStyleType.REGULAR, button.getButtonStyle());
        assertEquals(pro && locked && !App.inst().getGameData().isProVersion(), field(PreviewButton.class, "proIndicator").get(button) != null);
        assertEquals(unseen, field(PreviewButton.class, "unseenIndicator").get(button) != null);
    }

    @Test
    public void toyPreviewPlaysTheToyAndOffersTheProVersionWhereItMust() throws Exception {
        openStuff();
        boolean pro = App.inst().getGameData().isProVersion();
        java.util.Set<String> tried = new java.util.HashSet<>();
        for (ToyPreviewButton button : all(ToyPreviewButton.class)) {
            final ToyData toy = (ToyData) field(ToyPreviewButton.class, "toyData").get(button);
            // Only the first button of each locked/pro pair is opened, so at most four previews
            // are tried.
            if (!tried.add(toy.isLocked() + " " + toy.isPro())) continue;
            reveal(button);
            tap(button);
            final ToyPreviewMsg msg = single(ToyPreviewMsg.class);
            SkeletonActor skeleton = onGame(new Callable<SkeletonActor>() {
                @Override
                public SkeletonActor call() {
                    return findAll(msg, SkeletonActor.class).first();
                }
            });
            // Takes the animation on track 0 of the first skeleton in the preview. It must be one
            // of the toy's preview animations, and any animation passes when the toy lists none.
            String playing = skeleton.getAnimState().getCurrent(0).getAnimation().getName();
            assertTrue(playing, toy.getPreviewAnimations().contains(playing, false) || toy.getPreviewAnimations().size == 0);
            assertNotNull(findText(stage(), toy.getNameKey()));
            // An unlocked toy expects the play button. A locked pro toy in a non-pro app expects
            // the pro hint. Any other locked toy, including a pro one once the app is pro, expects
            // the locked hint.
            String hint = !toy.isLocked() ? "stuff_screen_play_with_toy"
                    : toy.isPro() && !pro ? "stuff_screen_pro_hint_0" : "stuff_screen_locked_hint_0";
            assertNotNull(hint, findText(stage(), hint));
            if (!toy.isLocked() && !pro) {
                // Without the pro version "play" only offers it.
                tap(findText(stage(), "stuff_screen_play_with_toy"));
                single(ProVersionMsg.class);
                // Escape closes only the pro offer; the preview stays open and the app remains on
                // this screen.
                key(Input.Keys.ESCAPE);
                waitForNo(ProVersionMsg.class);
                assertTrue(app().getCurrentScreen() instanceof StuffScreen);
            }
            // Closed by its close button, a tap outside or Escape.
            if (toy.isLocked() && toy.isPro()) {
                // One closing way per combination: the close button for locked pro toys, a tap at
                // stage point (10,10) outside the preview for other locked ones, and Escape for
                // unlocked ones.
                tap(withImage(Button.class, "btn_msg_close_up"));
            } else if (toy.isLocked()) {
                tapAt(stage(), 10, 10);
            } else {
                key(Input.Keys.ESCAPE);
            }
            waitForNo(ToyPreviewMsg.class);
        }
    }

    @Test
    public void selectionAndRandomSwitchAreSavedAndUsedByTheGame() throws Exception {
        // Selection as found; null means random, as the check on the switch below shows.
        final EnvironmentType original = app().getGameData().getSelectedEnvironmentType();
        openStuff();
        try {
            SwitchLabel random = (SwitchLabel) findText(stage(), "stuff_screen_random").getParent();
            assertEquals(original == null, random.isChecked());
            EnvironmentPreviewButton chosen = null, proLocked = null;
            for (EnvironmentPreviewButton button : all(EnvironmentPreviewButton.class)) {
                EnvironmentData env = button.getData();
                // Ends with the last unlocked environment whose type differs from the original, or
                // with the first unlocked one if none differs, so the tap changes the selection
                // whenever it can.
                if (!env.isLocked() && (chosen == null || env.getType() != original)) chosen = button;
                // Last environment that is both pro and locked; stays null when there is none.
                if (env.isPro() && env.isLocked()) proLocked = button;
            }
            reveal(chosen);
            tap(chosen);
            assertSelected(chosen.getData().getType());
            assertFalse(random.isChecked());

            reveal(random);
            // Turning random on must clear the saved selection to null while the logic still holds
            // an unlocked environment.
            tap(random);
            assertTrue(random.isChecked());
            assertSelected(null);
            assertTrue(GameLogic.inst().isRandomEnvironment());
            assertFalse(GameLogic.inst().getEnvironment().isLocked());

            // Turning random off must select the first environment in data order that is unlocked
            // and is not pro unless the app is pro.
            tap(random);
            assertFalse(random.isChecked());
            EnvironmentType first = null;
            for (EnvironmentData env : App.inst().getGameData().getEnvironments()) {
                if (first == null && !env.isLocked() && (!env.isPro() || App.inst().getGameData().isProVersion())) first = env.getType();
            }
            assertSelected(first);

            // Only in a non-pro app: tapping a locked pro environment opens the pro offer and
            // leaves the selection unchanged.
            if (proLocked != null && !App.inst().getGameData().isProVersion()) {
                reveal(proLocked);
                tap(proLocked);
                single(ProVersionMsg.class);
                assertSelected(first);
            }
        } finally {
            onGame(new Runnable() {
                @Override
                public void run() {
                    // Restores the original selection, null included, even when an assertion
                    // failed.
                    GameLogic.inst().setSelectedEnvironment(original);
                }
            });
        }
    }

    /**
     * Checks four places: the live data, the logic's current environment (skipped for null, since
     * random mode still holds one), the copy reloaded from storage, and the selected indicator,
     * which must be on the matching button only, or on none when the type is null.
     */
    private void assertSelected(final EnvironmentType type) throws Exception {
        assertEquals(type, App.inst().getGameData().getSelectedEnvironmentType());
        if (type != null) assertEquals(type, GameLogic.inst().getEnvironment().getType());
        assertEquals(type, onGame(new Callable<EnvironmentType>() {
            @Override
            public EnvironmentType call() {
                GameData stored = new GameData();
                stored.setProVersion(App.inst().getGameData().isProVersion());
                LocalStateStorage.refreshGameData(stored);
                return stored.getSelectedEnvironmentType();
            }
        }));
        for (EnvironmentPreviewButton button : all(EnvironmentPreviewButton.class)) {
            assertEquals(button.getData().getType() == type, field(PreviewButton.class, "selectedIndicator").get(button) != null);
        }
    }

    @Test
    public void scrollingCarriesTheBackgroundAndFadesTheBackButton() {
        openStuff();
        // Pane 1 is the one scrolled by the test and pane 0 is expected to follow it, as the first
        // check below shows.
        final Array<ScrollPane> panes = all(ScrollPane.class);
        final Actor back = withImage(Button.class, "btn_back_up").getParent();
        scroll(panes.get(1), 150);
        onGame(new Runnable() {
            @Override
            public void run() {
                // At a scroll of 150 the other pane matches within one unit, and the back button
                // is half transparent with only its children touchable. At 300 it is fully
                // transparent and takes no input.
                assertEquals(150, panes.get(0).getScrollY(), 1);
                assertEquals(0.5f, back.getColor().a, 0.01f);
                assertEquals(Touchable.childrenOnly, back.getTouchable());
            }
        });
        scroll(panes.get(1), 300);
        onGame(new Runnable() {
            @Override
            public void run() {
                assertEquals(0, back.getColor().a, 0.01f);
                assertEquals(Touchable.disabled, back.getTouchable());
            }
        });
        key(Input.Keys.ESCAPE);
        waitForScreen(TitleScreen.class);
    }

    /**
     * Sets the scroll and jumps the visual scroll to it at once, instead of letting it glide, then
     * pauses so the screen can react.
     */
    private static void scroll(final ScrollPane pane, final float y) {
        onGame(new Runnable() {
            @Override
            public void run() {
                pane.setScrollY(y);
                pane.updateVisualScroll();
            }
        });
        sleep(0.3f);
    }

    /**
     * Collects every actor of the type under the root of the current stage; the stage is taken
     * before the search runs through onGame.
     */
    static <T> Array<T> all(final Class<T> type) {
        final Stage stage = stage();
        return onGame(new Callable<Array<T>>() {
            @Override
            public Array<T> call() {
                return findAll(stage.getRoot(), type);
            }
        });
    }

    /**
     * Fails with the type's simple name unless exactly one instance is on the stage.
     */
    static <T extends ModalHolder> T single(Class<T> type) {
        Array<T> found = all(type);
        assertEquals(type.getSimpleName(), 1, found.size);
        return found.first();
    }

    /**
     * Waits, with a limit of 3, until no actor of the type is left under the stage root.
     */
    static void waitForNo(final Class<?> type) {
        final Stage stage = stage();
        waitUntil(3, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findAll(stage.getRoot(), type).size == 0;
            }
        });
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, so fields shared by both
     * button kinds must be looked up on PreviewButton.
     */
    static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Scrolls the content so that the actor is in view. */
    static void reveal(final Actor actor) {
        onGame(new Runnable() {
            @Override
            public void run() {
                // The actor must sit inside a ScrollPane; the walk goes up the parents until it
                // reaches one.
                Group parent = actor.getParent();
                while (!(parent instanceof ScrollPane)) parent = parent.getParent();
                ScrollPane pane = (ScrollPane) parent;
                // Converts the actor's origin to the pane's content coordinates, which is what
                // scrollTo takes.
                Vector2 pos = actor.localToActorCoordinates(pane.getActor(), new Vector2());
                // Centers the area vertically but not horizontally, and updateVisualScroll applies
                // it without the smooth scroll.
                pane.scrollTo(pos.x, pos.y, actor.getWidth(), actor.getHeight(), false, true);
                pane.updateVisualScroll();
            }
        });
        sleep(0.2f);
    }

    static void tapAt(final Stage stage, final float x, final float y) {
        onGame(new Runnable() {
            @Override
            public void run() {
                // Converts the stage point to screen coordinates and feeds a down and an up for
                // pointer 0, button 0, straight to the app's input.
                Vector2 pos = stage.stageToScreenCoordinates(new Vector2(x, y));
                app().getInput().touchDown((int) pos.x, (int) pos.y, 0, 0);
                app().getInput().touchUp((int) pos.x, (int) pos.y, 0, 0);
            }
        });
    }
}
