/*
 * Checks the reward screen reached from a game's reward box button. It also checks that the
 * animation sound listener handles a sound event with no name. The box test opens a common game
 * and presses W twice, after which it expects a box button and two boxes to open in turn. Each box
 * is tapped until it breaks, shows a toy reward and is collected. After the last one the game
 * screen must be back with no pending rewards and no box button.
 */
package com.soldatix.petool.rewardscreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.EventData;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.common.spine.AnimSoundListener;
import com.soldatix.petool.common.GameMode;
import com.soldatix.petool.gamescreen.GameScreen;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.Test;

import static com.soldatix.petool.GameHarness.app;
import static com.soldatix.petool.GameHarness.findText;
import static com.soldatix.petool.GameHarness.key;
import static com.soldatix.petool.GameHarness.onGame;
import static com.soldatix.petool.GameHarness.sleep;
import static com.soldatix.petool.GameHarness.stage;
import static com.soldatix.petool.GameHarness.tap;
import static com.soldatix.petool.GameHarness.waitForScreen;
import static com.soldatix.petool.GameHarness.waitUntil;
import static com.soldatix.petool.gamescreen.GameScreens.close;
import static com.soldatix.petool.gamescreen.GameScreens.find;
import static com.soldatix.petool.gamescreen.GameScreens.open;
import static com.soldatix.petool.gamescreen.GameScreens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RewardScreenTest {

    @Test
    public void boxesBreakAfterTheirTapsShowTheRewardAndTheLastCollectCloses() {
        app();
        waitForScreen(TitleScreen.class);
        final GameScreen game = open(GameMode.common());
        try {
            sleep(1f);
            key(Input.Keys.W);
            key(Input.Keys.W);
            // A long press of 1.3 seconds on the box button opens the reward screen.
            press(await(game.getHud(), "RewardBoxButton"), 1.3f);
            waitForScreen(RewardScreen.class);
            key(Input.Keys.ESCAPE);
            sleep(0.5f);
            // Escape does not leave the reward screen; half a second later it is still current.
            assertTrue(app().getCurrentScreen() instanceof RewardScreen);

            for (int reward = 0; reward < 2; reward++) {
                final Actor box = await(stage().getRoot(), "SurpriseBox");
                // Taps before the box turns touchable would be lost and throw off the count below.
                waitUntil(5, box::isTouchable);
                // The first tap opens the sequence, ten more break the box.
                for (int i = 0; i < 10; i++) tap(box);
                // Tap one opens the sequence and taps two to ten keep it shivering; the eleventh
                // tap breaks it.
                assertEquals("shivering", animation(box));
                tap(box);
                assertEquals("break", animation(box));
                // The medal group and the toy text show which reward came out.
                final Actor medal = await(stage().getRoot(), "RewardMedalGroup");
                assertNotNull(findText(stage(), "surprise_box_toy"));
                final Actor boxGroup = await(stage().getRoot(), "SurpriseBoxGroup");
                // The collect hint comes with the click that collects.
                waitUntil(5, () -> findText(boxGroup.getStage(), "surprise_box_tap_to_collect") != null);
                tap(boxGroup);
                // Collecting detaches the medal from the stage, after which the next loop waits
                // for the second box.
                waitUntil(3, () -> medal.getStage() == null);
            }
            // The game screen returning after the second collect shows that the last collect
            // closes the reward screen.
            waitForScreen(GameScreen.class);
            onGame(() -> {
                assertEquals(0, game.getPendingRewardsManager().getPendingRewards().size);
                assertNull(find(game.getHud(), "RewardBoxButton"));
            });
        } finally {
            close();
        }
    }

    @Test
    public void aSoundEventWithoutANameIsSkipped() {
        app();
        onGame(() -> {
            Event event = new Event(0, new EventData("sound"));
            // The event's string holds only a volume and no sound name; the test has no assertion
            // and passes if event returns without an exception.
            event.setString("vol:0.3");
            new AnimSoundListener(App.inst().getSoundManager()).event(null, event);
        });
    }

    private static String animation(final Actor box) {
        // Reads the name of the animation playing on track 0 of the box skeleton.
        return onGame(() -> ((SkeletonActor) box).getAnimState().getCurrent(0).getAnimation().getName());
    }

    /** Waits for an actor of the class to show under the group. */
    private static Actor await(final Group group, final String simpleName) {
        // Polls until the actor shows, then looks it up again on the render thread to return it.
        waitUntil(5, () -> find(group, simpleName) != null);
        return onGame(() -> find(group, simpleName));
    }
}
