/*
 * Exercises the settings screen, which each test opens from the title's settings image button.
 * Tests cover the music switch, the language row, restore purchases, the pro offer and the back
 * button. Each setting is checked on the widget, on the live managers, in storage, and in settings
 * built fresh as on a restart. Actors are found by text key through findText and by atlas image
 * through withImage. Private fields are read by reflection to reach the switch knob animation and
 * the playing music track.
 */
package com.soldatix.petool.settingsscreen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.soldatix.common.i18n.I18N;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.petool.App;
import com.soldatix.petool.AppParams;
import com.soldatix.petool.common.scene2d.ProVersionMsg;
import com.soldatix.petool.common.scene2d.WidgetUtils;
import com.soldatix.petool.data.SettingsInitializer;
import com.soldatix.petool.data.SettingsStorage;
import com.soldatix.petool.titlescreen.TitleScreen;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static com.soldatix.petool.GameHarness.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/** Settings screen, opened from the title's settings button. Leaves the app at the title in English. */
public class SettingsScreenTest {

    @Before
    public void openSettings() {
        app();
        waitForScreen(TitleScreen.class);
        // The sleeps around the tap give the screens time to settle; musicSwitchIsSavedAndApplied
        // calls this method again to reopen the screen.
        sleep(0.8f);
        tap(withImage(ImageButton.class, "ic_settings"));
        waitForScreen(SettingsScreen.class);
        sleep(0.8f);
    }

    @After
    public void backToTitle() {
        onGame(new Runnable() {
            @Override
            public void run() {
                // Resetting on the render thread means a language test that fails midway does not
                // leave Russian or Spanish for the next test.
                if (I18N.getCurrentLanguage() != Language.EN) I18N.setCurrentLanguageAndLoad(Language.EN);
            }
        });
        // Escape is sent only when not already on the title, as after backButtonReturnsToTitle.
        if (!(app().getCurrentScreen() instanceof TitleScreen)) key(Input.Keys.ESCAPE);
        waitForScreen(TitleScreen.class);
    }

    @Test
    public void musicSwitchIsSavedAndApplied() throws Exception {
        // The switch is the parent of the label found by its text key.
        final SwitchLabel music = (SwitchLabel) findText(stage(), "settings_screen_music").getParent();
        final boolean before = music.isChecked();
        assertEquals(App.inst().getMusicManager().isMusicOn(), before);
        try {
            tap(music);
            assertMusic(music, !before);
            // A restart reads the stored choice; a new screen shows it.
            key(Input.Keys.ESCAPE);
            waitForScreen(TitleScreen.class);
            openSettings();
            // The reopened screen holds a new switch instance, yet it must show the stored choice.
            assertTrue(findText(stage(), "settings_screen_music").getParent() != music);
            assertEquals(!before, ((SwitchLabel) findText(stage(), "settings_screen_music").getParent()).isChecked());
        } finally {
            // Tapping again in finally restores the starting state even when an assertion above
            // failed; the check after the block confirms it.
            tap(findText(stage(), "settings_screen_music").getParent());
        }
        assertMusic((SwitchLabel) findText(stage(), "settings_screen_music").getParent(), before);
    }

    private void assertMusic(final SwitchLabel music, final boolean on) throws Exception {
        // The switch, the music manager, the stored value, fresh settings and the knob animation
        // must all agree with the expected state.
        assertEquals(on, music.isChecked());
        assertEquals(on, App.inst().getMusicManager().isMusicOn());
        assertTrue(onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SettingsStorage.isMusicOn() == on && SettingsInitializer.create(new AppParams()).isMusicOn() == on;
            }
        }));
        Field knob = SwitchLabel.class.getDeclaredField("skelKnob");
        knob.setAccessible(true);
        assertEquals(on ? "turn_on" : "turn_off",
                ((SkeletonActor) knob.get(music)).getAnimState().getCurrent(0).getAnimation().getName());
        Field track = com.soldatix.petool.common.soundmanager.MusicManager.class.getDeclaredField("track");
        track.setAccessible(true);
        Music playing = (Music) track.get(App.inst().getMusicManager());
        // When music is off, a playing track must have volume exactly zero; a null track passes.
        if (!on && playing != null) assertEquals(0f, playing.getVolume(), 0f);
    }

    @Test
    public void languageRowCyclesAndRelabelsEverything() {
        assertEquals(Language.EN, I18N.getCurrentLanguage());
        // Each tap on the row moves to the next language: English, then Russian, then Spanish,
        // then back to English.
        tap(findText(stage(), "settings_screen_language").getParent());
        assertLanguage(Language.RU);
        // Another screen opened now speaks the new language, and so does a new settings screen.
        key(Input.Keys.ESCAPE);
        waitForScreen(TitleScreen.class);
        assertNotNull(findText(stage(), "title_screen_stuff"));
        openSettings();
        assertLanguage(Language.RU);
        tap(findText(stage(), "settings_screen_language").getParent());
        assertLanguage(Language.ES);
        tap(findText(stage(), "settings_screen_language").getParent());
        assertLanguage(Language.EN);
        // Back in English, the title label's actual text must read "Settings", not only be present
        // by key.
        assertEquals("Settings", ((Label) findText(stage(), "settings_screen_title")).getText().toString());
    }

    private void assertLanguage(Language expected) {
        assertEquals(expected, I18N.getCurrentLanguage());
        assertEquals(expected, App.inst().getSettings().getLanguage());
        assertEquals(expected, onGame(new Callable<Language>() {
            @Override
            public Language call() {
                // What a restart without a language argument picks.
                return SettingsInitializer.create(new AppParams()).getLanguage();
            }
        }));
        for (String key : new String[]{"settings_screen_title", "settings_screen_music", "settings_screen_language",
                "settings_screen_restore_purchases", "settings_screen_unlock_all"}) {
            // Every row label must be found again after the language change.
            assertNotNull(key + " in " + expected, findText(stage(), key));
        }
        // The row's flag image is named lang_ic_ plus the language key.
        assertNotNull(withImage(Image.class, "lang_ic_" + expected.languageKey));
    }

    @Test
    public void restoreHoldsTheSuspendAndRestoresNothing() {
        final boolean pro = App.inst().getGameData().isProVersion();
        tap(findText(stage(), "settings_screen_restore_purchases"));
        // The pause must hold right after the tap, and the wait below expects it to be released
        // within the limit.
        assertTrue(isPaused());
        waitUntil(5, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !App.inst().getPauseManager().isPaused();
            }
        });
        // The pro flag must end as it began.
        assertEquals(pro, App.inst().getGameData().isProVersion());
    }

    @Test
    public void unlockAllOffersTheProVersionWhenNotPro() {
        // Skipped on a pro install, where no offer appears.
        assumeFalse(App.inst().getGameData().isProVersion());
        final Stage stage = stage();
        assertNotNull(stage.getRoot().findActor(WidgetUtils.TAG_PRO_BADGE_CONTAINER));
        tap(findText(stage, "settings_screen_unlock_all"));
        // Exactly one offer dialog opens; Escape then removes it while the settings screen stays
        // current.
        assertEquals(1, onGame(new Callable<Integer>() {
            @Override
            public Integer call() {
                return findAll(stage.getRoot(), ProVersionMsg.class).size;
            }
        }).intValue());
        key(Input.Keys.ESCAPE);
        waitUntil(3, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findAll(stage.getRoot(), ProVersionMsg.class).size == 0;
            }
        });
        assertTrue(app().getCurrentScreen() instanceof SettingsScreen);
    }

    @Test
    public void backButtonReturnsToTitle() {
        // The back button is found by its up image.
        tap(withImage(Button.class, "btn_back_up"));
        waitForScreen(TitleScreen.class);
    }

    private boolean isPaused() {
        return onGame(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.inst().getPauseManager().isPaused();
            }
        });
    }

    /** The first actor of the type on the current stage whose image or up drawable is the atlas region. */
    public static <T extends Actor> T withImage(final Class<T> type, final String region) {
        final Stage stage = stage();
        return onGame(new Callable<T>() {
            @Override
            public T call() {
                for (T actor : findAll(stage.getRoot(), type)) {
                    Drawable drawable = actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp
                            : actor instanceof Image ? ((Image) actor).getDrawable()
                            : actor instanceof Button && !(actor instanceof TextButton) ? ((Button) actor).getStyle().up : null;
                    if (isRegion(drawable, region)) return actor;
                }
                throw new AssertionError("no " + type.getSimpleName() + " showing " + region);
            }
        });
    }
}
