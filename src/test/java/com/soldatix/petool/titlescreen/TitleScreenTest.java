package com.soldatix.petool.titlescreen;

import com.soldatix.petool.App;
import org.junit.Test;

import static com.soldatix.petool.GameHarness.app;
import static com.soldatix.petool.GameHarness.waitForScreen;
import static org.junit.Assert.assertNotNull;

public class TitleScreenTest {

    @Test
    public void gameLoadsAndShowsTheTitleScreen() {
        App game = app();
        waitForScreen(TitleScreen.class);
        assertNotNull(game.getAssets());
    }
}
