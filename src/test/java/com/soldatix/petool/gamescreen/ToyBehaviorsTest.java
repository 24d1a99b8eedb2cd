/*
 * Runs every toy type in turn through training mode within one app session. For each type it opens
 * a game, waits for the toy to stand well inside the field, and checks that a tap near the toy
 * does not catch it. It then catches the toy with a direct tap and expects a different toy object
 * of the same type to come in. Each game is closed back to the title before the next type.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.math.Vector2;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.gamescreen.behavior.ToyBehavior;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.Test;

import static com.soldatix.petool.GameHarness.app;
import static com.soldatix.petool.GameHarness.onGame;
import static com.soldatix.petool.GameHarness.sleep;
import static com.soldatix.petool.GameHarness.tap;
import static com.soldatix.petool.GameHarness.waitForScreen;
import static com.soldatix.petool.GameHarness.waitUntil;
import static com.soldatix.petool.gamescreen.GameScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

/** Training mode for every toy: it enters, moves, reacts to a near tap, is caught, and comes back. */
public class ToyBehaviorsTest {

    @Test
    public void everyToyRunsIsCaughtAndRespawnsInTraining() {
        app();
        waitForScreen(TitleScreen.class);
        for (final ToyType type : ToyType.values()) {
            final GameScreen game = open(GameMode.training(type));
            try {
                final ToyBehavior first = waitForToyInside(game, type);
                sleep(1f);
                // A tap 350 units away is outside every catch shape but near enough to scare it.
                Vector2 pos = onGame(() -> new Vector2(first.getPos()));
                // The tap goes 350 units toward the wider side: a toy at x = 600 is tapped at 950,
                // one at x = 900 at 550.
                touchAt(game, pos.x + (pos.x < 800 ? 350 : -350), pos.y, 0);
                sleep(1f);
                // One toy still in the controller means the near tap did not catch it.
                assertEquals(type + " caught by a near tap", 1, (int) onGame(() -> controller(game).getToys().size));
                ToyBehavior caught = waitForToyInside(game, type);
                tap(toyActor(game));
                waitUntil(3, () -> controller(game).getToys().size == 0);
                // A new behavior object, not the caught one, proves the toy respawned.
                assertNotSame(caught, waitForToyInside(game, type));
            } finally {
                close();
            }
        }
    }
}
