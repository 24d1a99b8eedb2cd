/*
 * Reads and writes the music switch and the language in the "settings.xml" preferences, flushing
 * after each write.
 */
package com.soldatix.petool.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.soldatix.common.i18n.Language;

public class SettingsStorage {
	private static final String PREF_FILE = "settings.xml";
	private static final String KEY_MUSIC = "music";
	private static final String KEY_LANGUAGE = "language";

	//region Music preferences (on/off).
	public static boolean isMusicOn() {
		// True when the key was never written.
		return getPrefs().getBoolean(KEY_MUSIC, true);
	}

	public static void setMusicOn(boolean value) {
		getPrefs()
				.putBoolean(KEY_MUSIC, value)
				.flush();
	}
	//endregion

	public static Language getLanguage() {
		String languageKey = getPrefs().getString(KEY_LANGUAGE, null);
		// Null means no language has been stored; SettingsInitializer then chooses one.
		return languageKey != null ? Language.fromPrefKey(languageKey) : null;
	}

	public static void setLanguage(Language language) {
		// A null language throws NullPointerException when its prefKey is read.
		getPrefs()
				.putString(KEY_LANGUAGE, language.prefKey)
				.flush();
	}

	private static Preferences getPrefs() {
		return Gdx.app.getPreferences(PREF_FILE);
	}
}
