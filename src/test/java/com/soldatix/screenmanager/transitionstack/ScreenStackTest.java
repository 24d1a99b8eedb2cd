/*
 * Drives the running app's screen stack from the game thread and checks the lifecycle order each
 * screen sees. Two preserved screens are pushed with slide transitions, then closed one by one
 * until the title screen is current again. A recording screen logs every callback as a string, so
 * each expected sequence is compared as one whole list. Polling waits with a bound let transitions
 * finish over later frames before each check.
 */
package com.soldatix.screenmanager.transitionstack;

import com.soldatix.petool.App;
import com.soldatix.petool.common.BaseScreen;
import com.soldatix.petool.titlescreen.TitleScreen;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.ScreenManager;
import com.soldatix.screenmanager.transitionstack.transitions.SlideTransition;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.soldatix.petool.GameHarness.app;
import static com.soldatix.petool.GameHarness.onGame;
import static com.soldatix.petool.GameHarness.waitForScreen;
import static com.soldatix.petool.GameHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The app's screen stack: a preserved screen comes back when the screen over it closes. */
public class ScreenStackTest {

    @Test
    public void preservedScreenReturnsAfterTheNextOneCloses() {
        final App game = app();
        waitForScreen(TitleScreen.class);
        // Captures the title screen on the game thread so the last step can check, by identity,
        // that it comes back.
        final Screen title = onGame(new Callable<Screen>() {
            @Override
            public Screen call() {
                return game.getCurrentScreen();
            }
        });
        final RecordingScreen first = new RecordingScreen();
        final RecordingScreen second = new RecordingScreen();
        onGame(new Runnable() {
            @Override
            public void run() {
                game.showScreen(first, true, new SlideTransition());
                // A second screen during a running transition finishes the first transition.
                game.showScreen(second, true, new SlideTransition().duration(0.2f));
                // Both calls return before any frame runs, so the first screen is still current;
                // the second takes over only once its own transition has run.
                assertSame(first, game.getCurrentScreen());
            }
        });
        waitUntil(10, isCurrent(game, second));
        // The first screen was preserved, so it is hidden and paused but not disposed while
        // covered.
        assertEquals("[create, show, resize, resume, inBegin, inEnd, outBegin, pause, hide, outEnd]", first.calls.toString());

        onGame(new Runnable() {
            @Override
            public void run() {
                game.closeCurrentScreen(new SlideTransition().duration(0.2f));
            }
        });
        waitUntil(10, isCurrent(game, first));
        // Closing disposes the second screen, and dispose is recorded before outEnd, inside the
        // out-transition.
        assertEquals("[create, show, resize, resume, inBegin, inEnd, outBegin, pause, hide, dispose, outEnd]",
                second.calls.toString());

        onGame(new Runnable() {
            @Override
            public void run() {
                game.closeCurrentScreen();
            }
        });
        waitUntil(10, isCurrent(game, title));
        // Checks the second-to-last entry because outEnd still follows dispose, as in the second
        // screen's list.
        assertEquals("dispose", first.calls.get(first.calls.size() - 2));
    }

    /**
     * Compares by reference, so only the exact instance counts as current.
     */
    private static Callable<Boolean> isCurrent(final App game, final Screen screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return game.getCurrentScreen() == screen;
            }
        };
    }

    private static class RecordingScreen extends BaseScreen {
        final List<String> calls = new ArrayList<>();

        @Override
        public void create(ScreenManager manager) {
            calls.add("create");
        }

        @Override
        public void show() {
            calls.add("show");
        }

        @Override
        public void resize(int width, int height) {
            calls.add("resize");
        }

        @Override
        public void resume() {
            calls.add("resume");
        }

        /**
         * Left empty so the recorded list holds only one-off lifecycle events, not an entry for
         * every frame.
         */
        @Override
        public void render(float delta) {
        }

        @Override
        public void pause() {
            calls.add("pause");
        }

        @Override
        public void hide() {
            calls.add("hide");
        }

        @Override
        public void dispose() {
            calls.add("dispose");
        }

        @Override
        public void onInTransBegin() {
            calls.add("inBegin");
        }

        @Override
        public void onInTransEnd() {
            calls.add("inEnd");
        }

        @Override
        public void onOutTransBegin() {
            calls.add("outBegin");
        }

        @Override
        public void onOutTransEnd() {
            calls.add("outEnd");
        }
    }
}
