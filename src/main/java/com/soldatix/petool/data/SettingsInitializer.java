/*
 * Builds the SettingsModel at startup from stored settings and the app parameters, saving the
 * chosen language back when it did not come from storage.
 */
package com.soldatix.petool.data;

import com.soldatix.common.i18n.Language;
import com.soldatix.common.i18n.LanguageUtil;
import com.soldatix.petool.AppParams;

public class SettingsInitializer {

	public static SettingsModel create(AppParams params) {
		// Music defaults to on, as SettingsStorage.isMusicOn applies.
		final boolean musicOn = SettingsStorage.isMusicOn();

		Language language = SettingsStorage.getLanguage();
		// Precedence: params.language wins, then the stored language, then LanguageUtil's choice.
		// For example, with no parameter and nothing stored, the LanguageUtil language is used and
		// saved.
		if (params.language != null) {
			language = params.language;
			SettingsStorage.setLanguage(language);
		} else if (language == null) {
			language = LanguageUtil.getLanguage();
			SettingsStorage.setLanguage(language);
		}

		SettingsModel settings = new SettingsModel();
		settings.musicOn = musicOn;
		settings.language = language;
		return settings;
	}

}
